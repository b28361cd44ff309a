package com.taltarix.st.io;

import com.taltarix.st.StarTree;
import com.taltarix.st.TreeDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/**
 * Reads a tree document either into a StarTree (read), whose painter and layout take the
 * document's view settings, or into a tree model alone (readTree).
 */
public interface STReader {

    public TreeDataModel read(URL url, StarTree tree, Object rootObject) throws IOException;
    public TreeDataModel read(String filename, StarTree tree, Object rootObject) throws IOException;
    public TreeDataModel read(InputStream is, StarTree tree, Object rootObject) throws IOException;
    public TreeDataModel read(Reader reader, StarTree tree, Object rootObject) throws IOException;

    public TreeDataModel readTree(URL url, TreeDataModel tree, Object rootObject) throws IOException;
    public TreeDataModel readTree(String filename, TreeDataModel tree, Object rootObject) throws IOException;
    public TreeDataModel readTree(InputStream is, TreeDataModel tree, Object rootObject) throws IOException;
    public TreeDataModel readTree(Reader reader, TreeDataModel tree, Object rootObject) throws IOException;

    /**
     * The header of the last document read.
     */
    public DocumentHeader getDocumentHeader();
}
