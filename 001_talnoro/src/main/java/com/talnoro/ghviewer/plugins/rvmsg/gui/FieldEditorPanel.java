package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.FieldItem;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that displays a single field with the options
 * for capturing, allowing it to be edited.
 */
public class FieldEditorPanel extends JPanel
{
	private final FieldItem m_field;

	private JCheckBox m_chkCaptureField;
	private GHTextComponent m_txtName;
	private GHTextComponent m_txtDefault;
	private JComboBox m_comType;
	private GHTextComponent m_txtTypeLength;







	/**
	 * Constructor.  Sets up the layout of all components and then populates
	 * them with the correct data.
	 */
	public FieldEditorPanel(FieldItem field, IComponentFactory p_factory)
	{
		m_field = field;

		// Components must exist before layout adds them and before populate fills them.
		X_createComponents(p_factory);

		X_layoutComponents();

		X_populateComponents();
	}

	/**
	 * Sets the data in the appropriate components according to the value
	 * of the FieldItem
	 * @see FieldItem
	 */
	private void X_populateComponents()
	{
		m_txtName.setText(m_field.getName());
		m_txtDefault.setText(m_field.getDefaultValue());
		// The int length is shown as text, so a stored -1 appears as "-1".
		m_txtTypeLength.setText("" + m_field.getDataTypeLength());
		m_chkCaptureField.setSelected(m_field.isSelectedForCapture());
		int i;
		// No entry in COUNTER_TYPES matches Date/Time or Invalid. Such a field opens with the
		// combo still on its first entry, String, and getField then writes String back.
		for (i=0; i < CounterType.COUNTER_TYPES.length; i++)
		{
			if (m_field.getDataType() == CounterType.COUNTER_TYPES[i].m_counterVal)
			{
				m_comType.setSelectedItem(CounterType.COUNTER_TYPES[i]);
			}
		}
	}

	/**
	 * Sets up the layout of all components.
	 */
	private void X_layoutComponents()
	{
		// Columns are label, a 5-pixel gap, and an editor that takes the remaining width. Rows
		// alternate a component with a 5-pixel gap, so components sit on even rows 0 to 8.
		double[][] fieldAttSize = {
								   // cols
								   {TableLayout.PREFERRED, 5, TableLayout.FILL},

								   // rows
								   {TableLayout.PREFERRED, 5,
								   	TableLayout.PREFERRED, 5,
								   	TableLayout.PREFERRED, 5,
								   	TableLayout.PREFERRED, 5,
								   	TableLayout.PREFERRED, 5}
								  };

		// create the panel to hold the above components
		JPanel fieldAttPanel = new JPanel(new TableLayout(fieldAttSize));
		fieldAttPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// "0,0,2,0" spans the check box across all three columns of row 0.
		fieldAttPanel.add(m_chkCaptureField, "0,0,2,0");
		fieldAttPanel.add(new JLabel(GHMessages.FieldEditorPanel_name), "0,2");
		fieldAttPanel.add(m_txtName.asComponent(), "2,2");
		fieldAttPanel.add(new JLabel(GHMessages.FieldEditorPanel_captureType), "0,4");
		fieldAttPanel.add(m_comType, "2,4");
		fieldAttPanel.add(new JLabel(GHMessages.FieldEditorPanel_typeSize), "0,6");
		fieldAttPanel.add(m_txtTypeLength.asComponent(), "2,6");
		fieldAttPanel.add(new JLabel(GHMessages.FieldEditorPanel_defaultValue), "0,8");
		fieldAttPanel.add(m_txtDefault.asComponent(), "2,8");

		// create the panel to hold the field attributes panel
		JPanel fieldAttTitle = new JPanel(new BorderLayout());
		fieldAttTitle.setBorder(BorderFactory.createTitledBorder(GHMessages.FieldEditorPanel_fieldSett));
		fieldAttTitle.add(fieldAttPanel, BorderLayout.CENTER);

		// lay out this panel around the titled panel and add the border
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
		add(fieldAttTitle, BorderLayout.CENTER);
	}

	/**
	 * Creates all components.
	 */
	private void X_createComponents(IComponentFactory p_factory)
	{
		m_chkCaptureField = new JCheckBox(GHMessages.FieldEditorPanel_captureField);
		m_txtName = p_factory.getTextComponentFactory().createTextField();
		m_comType = new JComboBox();
		m_comType.setModel(new DefaultComboBoxModel(CounterType.COUNTER_TYPES));
		m_txtTypeLength = p_factory.getTextComponentFactory().createIntegerTextField();
		m_txtDefault = p_factory.getTextComponentFactory().createTextField();
	}

	/**
	 * Returns the FieldItem holding all the field data entered into the
	 * form.
	 * @return FieldItem
	 */
	public FieldItem getField()
	{
		// Writes into the FieldItem given to the constructor and returns that same object.
		m_field.setName(m_txtName.getText());
		m_field.setDefaultValue(m_txtDefault.getText());
		m_field.setSelectedForCapture(m_chkCaptureField.isSelected());
		// The cast relies on the combo model holding only CounterType entries.
		m_field.setDataType(((CounterType)m_comType.getSelectedItem()).m_counterVal);

		int typeLength;
		try
		{
			// Empty or non-numeric text, such as "" or "12a", stores -1 as the length.
			typeLength = Integer.parseInt(m_txtTypeLength.getText());
		}
		catch (NumberFormatException e)
		{
			typeLength = -1;
		}
		m_field.setDataTypeLength(typeLength);

		return m_field;
	}
}
