/*
 * Swing panel laid out as a form of labels and inputs for the Rendezvous service, network and
 * daemon, a timeout spinner and a discovery subject. The text fields are tag-aware and are built
 * lazily by their getters from the TagSupport's store, so X_buildPanel and outside callers get the
 * same instances. The panel itself never reads or applies the values entered.
 */
package com.talnoro.a3.tibco.aeutils.repoFinder;

import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class RepositoryServerFinderPanel extends JPanel {
  public static String TITLE = GHMessages.RepositoryServerFinderPanel_domainDiscoveryConfig;

  private TagSupport m_tagSupport;

  private FixedWidthScrollingTagField m_rvServiceTF;
  private FixedWidthScrollingTagField m_rvNetworkTF;
  private FixedWidthScrollingTagField m_rvDaemonTF;
  private JSpinner m_timeoutSP;
  private FixedWidthScrollingTagField m_requestSubjectTF;

  public RepositoryServerFinderPanel(TagSupport ts) {
    // This must be set before X_buildPanel runs, because the field getters read its tag store.
    this.m_tagSupport = ts;
    this.X_buildPanel();
  }

  public FixedWidthScrollingTagField getRvServiceTF() {
    if (this.m_rvServiceTF == null) {
      this.m_rvServiceTF = new FixedWidthScrollingTagField(this.m_tagSupport.getTagDataStore());
    }
    return this.m_rvServiceTF;
  }

  public FixedWidthScrollingTagField getRvNetworkTF() {
    if (this.m_rvNetworkTF == null) {
      this.m_rvNetworkTF = new FixedWidthScrollingTagField(this.m_tagSupport.getTagDataStore());
    }
    return this.m_rvNetworkTF;
  }

  public FixedWidthScrollingTagField getRvDaemonTF() {
    if (this.m_rvDaemonTF == null) {
      this.m_rvDaemonTF = new FixedWidthScrollingTagField(this.m_tagSupport.getTagDataStore());
    }
    return this.m_rvDaemonTF;
  }

  public JSpinner getTimeoutSP() {
    if (this.m_timeoutSP == null) {
      // Starts at DEFAULT_TIMEOUT seconds and allows values from 0 to 300 in steps of 1.
      SpinnerNumberModel model = new SpinnerNumberModel(RepositoryServerFinder.DEFAULT_TIMEOUT, 0, 300, 1);
      this.m_timeoutSP = new JSpinner(model);
    }
    return this.m_timeoutSP;
  }

  public FixedWidthScrollingTagField getDescoverySubjectTF() {
    if (this.m_requestSubjectTF == null) {
      this.m_requestSubjectTF = new FixedWidthScrollingTagField(this.m_tagSupport.getTagDataStore());
    }
    return this.m_requestSubjectTF;
  }

  private void X_buildPanel() {
    // Columns are margin, labels, a 10-pixel gap, field, stretch and margin. The rows alternate
    // 6-pixel gaps with the five form rows at indexes 1, 3, 5, 7 and 9.
    double[][] size = {
        {6, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.FILL, 6},
        {6, TableLayout.PREFERRED, 6, TableLayout.PREFERRED, 6, TableLayout.PREFERRED, 6, TableLayout.PREFERRED, 6, TableLayout.PREFERRED, 6}
    };
    this.setLayout(new TableLayout(size));

    this.add(new JLabel(GHMessages.RepositoryServerFinderPanel_service), "1, 1");
    this.add(new JLabel(GHMessages.RepositoryServerFinderPanel_network), "1, 3");
    this.add(new JLabel(GHMessages.RepositoryServerFinderPanel_daemon), "1, 5");

    this.add(new JLabel(GHMessages.RepositoryServerFinderPanel_timeout), "1, 7");
    this.add(new JLabel(GHMessages.RepositoryServerFinderPanel_discoverySbj), "1, 9");

    // Text fields span columns 3 and 4 so that they fill the stretching column, while the spinner
    // at 3,7 keeps its preferred width.
    this.add(this.getRvServiceTF(), "3, 1, 4, 1");
    this.add(this.getRvNetworkTF(), "3, 3, 4, 3");
    this.add(this.getRvDaemonTF(), "3, 5, 4, 5");

    this.add(this.getTimeoutSP(), "3, 7");
    this.add(this.getDescoverySubjectTF(), "3, 9, 4, 9");
  }

  public class FixedWidthScrollingTagField extends ScrollingTagAwareTextField {

    /**
     * The width of a fixed run of spaces in the field's font serves as the preferred width, so the
     * preferred width does not change with the length of the text.
     */
    private int m_width = SwingUtilities.computeStringWidth(this.getFontMetrics(this.getFont()),
                                                            "                                                                                ");

    public FixedWidthScrollingTagField(TagDataStore tagDataStore) {
      super(tagDataStore);
    }

    @Override
    public Dimension getPreferredSize() {
      return new Dimension(this.m_width, super.getPreferredSize().height);
    }
  }
}
