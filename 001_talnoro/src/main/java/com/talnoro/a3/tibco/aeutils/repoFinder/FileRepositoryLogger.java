/*
 * Writes each logged message as one line to a file that is emptied when the logger is built. If a
 * write fails, the error text goes to standard error and the message to standard output instead,
 * so no message is dropped silently. Callers must call close to release the file.
 */
package com.talnoro.a3.tibco.aeutils.repoFinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileRepositoryLogger implements RepositoryLogger {
    private FileWriter m_fileWriter = null;
    
    public FileRepositoryLogger(File p_file) throws IOException {
        // Passing false overwrites any existing file instead of appending to it.
        X_setFileWriter(new FileWriter(p_file,false));
    }
    public void close()throws IOException{
            X_getFileWriter().close();
    }
    public void logMessage(String p_message) {
        try {
            String s = p_message + "\n";
            X_getFileWriter().write(s);
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.out.println(p_message);
        }
    }

    private FileWriter X_getFileWriter() {
        return m_fileWriter;
    }

    private void X_setFileWriter(FileWriter p_fileWriter) {
        m_fileWriter = p_fileWriter;
    }

}
