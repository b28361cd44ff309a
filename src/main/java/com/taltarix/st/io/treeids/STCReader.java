/*
 * Parses a tree document in the STC 2.0 or HTC 1.0 text format into a tree or graph data model,
 * and copies its layout and paint settings into a StarTree when one is given. Each public read or
 * readTree overload opens a URL, a file or a stream. Stream input is checked for gzip and for a
 * byte order mark or an encoding name on the first line. Every overload ends in parseDocument,
 * which runs the header check, the global section, [nodes], [links] and [externalnodes] in that
 * order over one BufferedReader. The parse state lives in instance fields: the type codes, the
 * id-to-node index, the colormap, the current link and the pending streaming parent. Concurrent
 * parses on one instance would therefore share that state. Optional painter, node and link
 * features are reached through reflective setters that are skipped when absent, and problems are
 * reported through warning, error and fatal, which throw or not according to the severity level.
 */
package com.taltarix.st.io.treeids;

import com.taltarix.st.GraphDataNode;
import com.taltarix.st.Link;
import com.taltarix.st.LinkData;
import com.taltarix.st.MinPainter;
import com.taltarix.st.MinTreeDataModel;
import com.taltarix.st.MinTreeDataNode;
import com.taltarix.st.Painter;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdLink;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.io.DocumentHeader;
import com.taltarix.st.io.STReader;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Reads a tree document in the STC (or the older HTC) text format.
 */
public class STCReader
        implements STReader, Serializable {
    
    /**
     * Messages handed to warning, error and fatal; the prefix of each names the severity method
     * its call sites use, and callers append the offending text or attribute name.
     */
    private static final String WARNING_EXPECTING_NUMBER = "Warning: Expecting a number"; // NOI18N
    private static final String WARNING_COLORMAP_INDEX = "Warning: Index higher than colormap size"; // NOI18N
    private static final String WARNING_DATE_FORMAT =
            "Warning: The date should have the  following format YYYYMMDDHHMMSS"; // NOI18N
    private static final String ERROR_WRONG_FORMAT = "Error: Wrong format"; // NOI18N
    private static final String ERROR_NODE_MISSING = "Error: Node missing or not yet loaded"; // NOI18N
    private static final String ERROR_DUPLICATE_NODE = "Error: Can't insert duplicate node"; // NOI18N
    private static final String ERROR_LINK_NODES_MISSING =
            "Error: Can't link nodes, either parent or child (or both) missing"; // NOI18N
    private static final String ERROR_LINK_CYCLE =
            "Error: Can't link nodes, invalid link cycles detected or link already exists"; // NOI18N
    private static final String FATAL_INSTANTIATE = "Fatal: can't instanciate object"; // NOI18N
    private static final String FATAL_UNKNOWN_TYPE = "Fatal: Unknown object type"; // NOI18N
    private static final String FATAL_UNKNOWN_FORMAT = "Fatal: Unknown file format"; // NOI18N

    /**
     * Type codes shared by model, node and painter detection. NO_TYPE marks a class outside the
     * three known families, and the ordering lets "painterType > MIN_TREE_TYPE" select the two
     * standard painters.
     */
    private static final int NO_TYPE = -1;
    private static final int MIN_TREE_TYPE = 0;
    private static final int STD_TREE_TYPE = 2;
    private static final int GRAPH_TYPE = 4;

    /**
     * With these levels, warning throws only at 0, error throws at 0 or 1, and fatal throws at
     * every level.
     */
    public static final int SEVERITY_LEVEL_WARNING = 0;
    public static final int SEVERITY_LEVEL_CRITICAL = 1;
    public static final int SEVERITY_LEVEL_FATAL = 2;

    /**
     * StarTree whose layout and painter receive the global section; null during readTree, which
     * makes every StarTree and painter setting a no-op.
     */
    private transient StarTree starTree;
    private transient TreeDataModel treeModel;
    private transient Painter painter;
    
    /**
     * Source of implicit ids in version 1 documents: the root is indexed as "0" and each following
     * node line takes the next number, so the third node line gets "2".
     */
    private transient int nodeCounter = 0;
    /**
     * Its class is instantiated for every node line and every placeholder parent, so all nodes
     * read share the root's class.
     */
    private transient TreeDataNode prototypeNode;
    /**
     * When non-null, every color field is a decimal index into this list instead of a hex RGB
     * value; rebuilt from the colormap entry on each parse.
     */
    private transient Vector colorMap = null;
    /**
     * Maps document ids to nodes; filled by node lines and read by parent fields, link lines and
     * external node lines.
     */
    private transient NodeIdMap nodeIndex;
    /**
     * Set only by checkFileHeader and consulted everywhere the two formats differ: field layouts,
     * escaping and ';' comments.
     */
    private transient boolean isVersion2 = false;
    
    /**
     * Link created by the latest parent field (20) of the node line being read; attributes 21 to
     * 26 apply to it and are dropped while it is null.
     */
    private transient Link currentLink = null;
    private transient StcHeader documentHeader = null;

    /**
     * painterType comes from the StarTree's painter class, modelType from the model or the root;
     * both use the type codes above.
     */
    private transient int painterType = NO_TYPE;
    private transient int modelType = NO_TYPE; // cached model type
    
    /**
     * Default level is critical, so errors throw but warnings only skip the bad value.
     */
    private transient int severityLevel = SEVERITY_LEVEL_CRITICAL;
    // node types that support surrogate data
    private transient boolean hasNodeTypes = false;
    /**
     * Cleared when the root is not of a known node family; field 12 of a version 2 node line is
     * then read as a link color instead of a child count estimate.
     */
    private transient boolean linksEnabled = true;
    /**
     * Id of the parent whose children are being read in streaming mode; the model is told about
     * this parent when a node names a different parent or the node section ends.
     */
    private transient String pendingNodeId = null;
    private transient Object rootObject = null;
    /**
     * Collected from node fields 17 and 18, consumed by field 19, and reset by field 0 so values
     * never carry over between node lines.
     */
    private transient String currentSurrogateName;
    private transient int currentSurrogateLevel = 1;
    /**
     * Fallback charset used only when the stream has no byte order mark and its first line names
     * no encoding.
     */
    private String encoding = "";
    private boolean streamingData = false;
    
    /**
     * Read by initParsing; matters only for standard tree and graph models.
     */
    private boolean preserveNodeIds = false;


    /**
     * Creates a new <code>STCReader</code>.
     */
    public STCReader() {
        // Creating the header here means getDocumentHeader returns an object even before the first
        // read.
        documentHeader = new StcHeader();
    }


    /**
     * Reads a URL, constructs a tree in the StarTree object.
     */
    public TreeDataModel read(URL url, StarTree tree, Object rootObject)
            throws IOException {
        // The stream is closed whether parsing returns or throws; the reader layers built on it
        // are not closed separately.
        InputStream is = openStream(url);
        try {
            return read(is, tree, rootObject);
        }
        finally {
            is.close();
        }
    }


    /**
     * Reads a URL, adds to the given TreeDataModel.
     */
    public TreeDataModel readTree(URL url, TreeDataModel tree, Object rootObject)
            throws IOException {
        // Same stream handling as read(URL, ...), but the nodes go into the given model and no
        // StarTree settings are applied.
        InputStream is = openStream(url);
        try {
            return readTree(is, tree, rootObject);
        }
        finally {
            is.close();
        }
    }


    /**
     * Reads a filename, constructs a tree in the StarTree object.
     */
    public TreeDataModel read(String filename, StarTree tree, Object rootObject)
            throws IOException {
        // Closed in finally, so a parse failure does not leave the file open.
        FileInputStream is = new FileInputStream(filename);
        try {
            return read(is, tree, rootObject);
        }
        finally {
            is.close();
        }
    }


    /**
     * Reads a filename, adds to the given TreeDataModel.
     */
    public TreeDataModel readTree(String filename, TreeDataModel tree, Object rootObject)
            throws IOException {
        // The file stream is closed here after readTree(InputStream, ...) has consumed it.
        FileInputStream is = new FileInputStream(filename);
        try {
            return readTree(is, tree, rootObject);
        }
        finally {
            is.close();
        }
    }


    /**
     * Reads an input stream, constructs a tree in the StarTree object.
     */
    public TreeDataModel read(InputStream is, StarTree tree, Object rootObject)
            throws IOException {
        // Gzip and charset detection happen before any parsing, so compressed and BOM-marked
        // documents are handled the same as plain ones.
        return read(openReaderFromStream(is), tree, rootObject);
    }


    /**
     * Reads an input stream, adds to the given TreeDataModel.
     */
    public TreeDataModel readTree(InputStream is, TreeDataModel tree, Object rootObject)
            throws IOException {
        // Uses the same gzip and charset detection as read(InputStream, ...).
        return readTree(openReaderFromStream(is), tree, rootObject);
    }


    /**
     * Reads a Reader, constructs a tree in the StarTree object.
     */
    public TreeDataModel read(Reader reader, StarTree tree, Object rootObject)
            throws IOException {

        // setStarTree also replaces treeModel with the StarTree's own model, so the parse fills
        // the model the StarTree displays.
        setStarTree(tree);
        parseDocument(reader, rootObject);
        return treeModel;
    }


    /**
     * Reads a Reader, adds to the given TreeDataModel.
     */
    public TreeDataModel readTree(Reader reader, TreeDataModel tree, Object rootObject)
            throws IOException {

        // Clearing the StarTree first nulls the painter; the given model, if null, is built later
        // by initParsing.
        setStarTree(null);
        this.treeModel = tree;
        parseDocument(reader, rootObject);
        return treeModel;
    }


    /**
     * Sets the severity level for error messages. If the severity level is set to SEVERITY_LEVEL_WARNING, exceptions will be
     * thrown for error and warning conditions.
     */
    public void setSeverityLevel(int severityLevel) {
        // At SEVERITY_LEVEL_FATAL both warning and error return silently and only fatal still
        // throws.
        this.severityLevel = severityLevel;
    }


    /**
     * Gets the severity level for error messages.
     */
    public int getSeverityLevel() {
        return severityLevel;
    }


    /**
     * Sets whether node ids are preserved. When set, standard tree and
     * graph models use a node index backed by the model.
     */
    public void setPreserveNodeIds(boolean value) {
        // Takes effect at the next read, when initParsing chooses the node index.
        preserveNodeIds = value;
    }


    /**
     * Returns <b>true</b> if node ids are preserved. Defaults to
     * <b>false</b>.
     */
    public boolean isPreserveNodeIds() {
        return preserveNodeIds;
    }


    /**
     * Controls whether the model is notified of structure changes for each
     * parent node while the nodes are read.
     */
    public void setStreamingData(boolean streamingData) {
        // When on, nodeStructureChanged is sent once per run of consecutive node lines that share
        // a parent id, rather than the model learning of the nodes only after the whole read.
        this.streamingData = streamingData;
    }


    /**
     * Returns the streaming status of the STCReader. See setStreamingData for more
     * details.
     */
    public boolean isStreamingData() {
        return streamingData;
    }


    /**
     * Sets the encoding to be used when the document does not name one. If this is set
     * to an empty string (default) or <b>null</b>, the system default encoding will be used.
     */
    public void setEncoding(String encoding) {
        // Consulted only by openReaderWithCharset, after byte order mark detection has failed.
        this.encoding = encoding;
    }


    /**
     * Returns the current encoding being used for reading data. See setEncoding for
     * more details.
     */
    public String getEncoding() {
        return encoding;
    }


    /**
     * Returns the document header.
     */
    public DocumentHeader getDocumentHeader() {
        return documentHeader;
    }


    /**
     * Callers go on with their default value when this returns, so a bad number simply leaves the
     * property unchanged.
     */
    protected void warning(String msg) throws IOException {
        if (severityLevel == SEVERITY_LEVEL_WARNING) {
            throw new IOException(msg);
        }
    }


    /**
     * When this returns, at the fatal level, callers continue, for example by returning a null
     * link or creating a placeholder parent.
     */
    protected void error(String msg) throws IOException {
        if (severityLevel <= SEVERITY_LEVEL_CRITICAL) {
            throw new IOException(msg);
        }
    }


    /**
     * Throws unconditionally, so code after a fatal call runs only if the IOException is caught.
     */
    protected void fatal(String msg) throws IOException {
        throw new IOException(msg);
    }


    private void parseDocument(Reader reader, Object rootObject)
            throws IOException {

        // Resetting the counter restarts version 1 implicit ids at "0" for each document.
        nodeCounter = 0;
        this.rootObject = rootObject;
        initParsing();

        // readNonEmptyLine needs readLine, so any other Reader is wrapped; the casts below rely on
        // this.
        if (!(reader instanceof BufferedReader)) {
            reader = new BufferedReader(reader);
        }

        // Reset before the header check so initParsing and the header line run with version 1
        // rules rather than those of an earlier document.
        isVersion2 = false;
        checkFileHeader((BufferedReader) reader);
        readGlobalSection((BufferedReader) reader);
        // Each section reader stops on and consumes the next section marker, so the following
        // reader starts on the first line after it.
        readNodes((BufferedReader) reader, (TreeDataNode) (this.rootObject));
        readLinks((BufferedReader) reader);
        readExternalNodes((BufferedReader) reader);
    }


    private void initParsing()
            throws IOException {
        int typeCode;
        // the root is replaced unless both a model and a root object were given
        boolean replaceRoot = false;
        TreeDataNode node;

        linksEnabled = true;

        // Without a model, resolveModelAndNode creates one, and also a root node when none was
        // given, from the root's class or the StarTree package name.
        if (treeModel == null) {
            // resolve type of data structure and instanciate empty data structure
            modelType = resolveModelAndNode();

        }
        else {
            // getModelTypeCode also sets prototypeNode, but the line after the root is settled
            // overwrites it with the root itself.
            modelType = getModelTypeCode();
            replaceRoot = !replaceRoot;
        }

        // initialize current StarTree according to rootObject and/or treeModel
        if (rootObject == null) {
            rootObject = treeModel.getRoot();
            // With a model but no root, a new empty node of the model's current root class becomes
            // the root, so the document replaces the old tree.
            node = (TreeDataNode) (instantiate(rootObject.getClass().getName()));
        }
        else {
            replaceRoot = !replaceRoot;
            node = (TreeDataNode) rootObject;
        }

        // Traced cases: no model and no root ends true (new model, new root); root only ends true
        // (new model, given root); model only ends true (new root of the old root's class); both
        // given ends false, so nodes are read into the given root. NO_TYPE skips setRoot because
        // the MinTreeDataModel cast would not hold.
        if (replaceRoot && (modelType != NO_TYPE)) {
            ((MinTreeDataModel) treeModel).setRoot(node);
            rootObject = node;
        }

        // The root decides the class of every node read afterwards.
        prototypeNode = (TreeDataNode) rootObject;
        // getNodeTypeCode is fatal for a root that is not a TreeDataNode or lacks a public no-arg
        // constructor, since readNodes must instantiate that class for each line.
        typeCode = getNodeTypeCode();
        // Only standard tree and graph nodes take surrogate data, so hasNodeTypes gates node field
        // 19 and the whole external node section.
        if ((typeCode == GRAPH_TYPE) || (typeCode == STD_TREE_TYPE)) {
            hasNodeTypes = true;
        }
        else {
            hasNodeTypes = false;
            if (typeCode == NO_TYPE) {
                linksEnabled = false;
            }
        }

        // Only a standard model with preserveNodeIds gets the model-backed index; every other
        // case, NO_TYPE included, indexes ids in a hash map.
        switch (modelType) {
        case NO_TYPE:
        case MIN_TREE_TYPE:
            nodeIndex = new HashNodeIdMap();
            break;
        case GRAPH_TYPE:
        case STD_TREE_TYPE:
            if (preserveNodeIds) {
                nodeIndex = new ReflectiveNodeIdMap(treeModel);
            }
            else {
                nodeIndex = new HashNodeIdMap();
            }
            break;
        }
    }


    /**
     * Returns the type code and, as side effects, sets treeModel to a new model and, when no root
     * was given, rootObject to a new node.
     */
    private int resolveModelAndNode()
            throws IOException {
        Class objClass;
        Class superClass;
        String objName;
        int typeCode = NO_TYPE;
        String className = null;
        String nodeClass = null;

        if (rootObject != null) {
            // check rootObject class
            for (objClass = rootObject.getClass(); objClass != null; objClass = superClass) {
                superClass = objClass.getSuperclass();
                objName = objClass.getName();

                if (objName.equals(STD_GRAPH_NODE_CLASS)) {
                    // it's a StdGraphDataNode
                    typeCode = GRAPH_TYPE;
                    className = STD_GRAPH_MODEL_CLASS;
                    break;
                }
                else if (objName.equals(STD_TREE_NODE_CLASS)) {
                    // it's a StdTreeDataNode
                    typeCode = STD_TREE_TYPE;
                    className = STD_TREE_MODEL_CLASS;
                    break;
                }
                else if (objName.equals(MIN_TREE_NODE_CLASS)) {
                    // it's a MinTreeDataNode or a subclass of it
                    typeCode = MIN_TREE_TYPE;
                    className = MIN_TREE_MODEL_CLASS;
                    break;
                }
            }
        } // end if (rootObject != null)

        // no root object given, choose by StarTree package name
        else {
            // Only when no root is given does the StarTree package name decide: "stjmin" gives the
            // minimal tree classes, any other name the graph classes.
            if (StarTree.getPackageName().equals("stjmin")) {
                typeCode = MIN_TREE_TYPE;
                nodeClass = MIN_TREE_NODE_CLASS;
                className = MIN_TREE_MODEL_CLASS;
            }
            else {
                typeCode = GRAPH_TYPE;
                nodeClass = STD_GRAPH_NODE_CLASS;
                className = STD_GRAPH_MODEL_CLASS;
            }
        }

        // if class name found, instanciate class. Else, not able to find out real type -> throw exception
        if (className == null) {
            // A root of no known family leaves className null, which ends the parse here.
            fatal(FATAL_UNKNOWN_TYPE);
        }
        else {
            // instantiate reports any reflective failure as fatal, so on return both objects
            // exist.
            treeModel = (TreeDataModel) instantiate(className);
            if (nodeClass != null) {
                rootObject = instantiate(nodeClass);
            }
        }
        return typeCode;
    }
    // end resolveModelAndNode()


    private int getNodeTypeCode()
            throws IOException {
        Class objClass;
        Class superClass;
        String objName;
        int typeCode = NO_TYPE;

        if (rootObject == null)
            return typeCode;

        // Both checks must hold; an object failing either is fatal below.
        if ((rootObject instanceof TreeDataNode) && hasNoArgConstructor(rootObject)) { // only nodes with a public no-arg constructor are accepted
            objClass = rootObject.getClass();
            superClass = null;
            while (objClass != null) {
                objName = objClass.getName();
                if (objName.equals(STD_GRAPH_NODE_CLASS)) { // it's a StdGraphDataNode
                    typeCode = GRAPH_TYPE;
                    break;
                }
                else if (objName.equals(STD_TREE_NODE_CLASS)) { // it's a StdTreeDataNode
                    typeCode = STD_TREE_TYPE;
                    break;
                }
                else if (objName.equals(MIN_TREE_NODE_CLASS)) { // it's a MinTreeDataNode or a subclass of it
                    typeCode = MIN_TREE_TYPE;
                    break;
                }
                else { // scan superclasses
                    superClass = objClass.getSuperclass();
                    objClass = superClass;
                }
            }
        }
        else { // not a node that can be instantiated
            fatal(FATAL_UNKNOWN_TYPE);
        }
        return typeCode;
    }


    /**
     * Walks the model's class chain; on a match it also sets prototypeNode to a new node of the
     * matching family, and an unknown model returns NO_TYPE with prototypeNode unchanged.
     */
    private int getModelTypeCode()
            throws IOException {
        Class dataClass;
        Class dataClassSuper;
        int typeCode = NO_TYPE;
        String className;

        dataClass = treeModel.getClass();
        dataClassSuper = null;
        className = null;

        while (dataClass != null) {
            className = dataClass.getName();
            if (className.equals(STD_GRAPH_MODEL_CLASS)) { // it's a StdGraphDataModel
                prototypeNode = (TreeDataNode) (instantiate(STD_GRAPH_NODE_CLASS));
                typeCode = GRAPH_TYPE;
                break;
            }
            else if (className.equals(STD_TREE_MODEL_CLASS)) { // it's a StdTreeDataModel
                prototypeNode = (TreeDataNode) (instantiate(STD_TREE_NODE_CLASS));
                typeCode = STD_TREE_TYPE;
                break;
            }
            else if (className.equals(MIN_TREE_MODEL_CLASS)) { // it's a MinTreeDataModel or a subclass
                prototypeNode = new MinTreeDataNode();
                typeCode = MIN_TREE_TYPE;
                break;
            }
            else
            {
                dataClassSuper = dataClass.getSuperclass();
            }
            dataClass = dataClassSuper;
        }
        return typeCode;
    }


    /**
     * Because fatal always throws, callers receive either a new instance or an IOException, never
     * null.
     */
    private Object instantiate(String className)
            throws IOException {
        Class memberClass;
        Object member = null;

        try {
            memberClass = Class.forName(className);
            member = memberClass.newInstance();
        }
        catch (ClassNotFoundException cnfe) {
            fatal(FATAL_INSTANTIATE);
        }
        catch (IllegalAccessException iae) {
            fatal(FATAL_INSTANTIATE);
        }
        catch (InstantiationException ie) {
            fatal(FATAL_INSTANTIATE);
        }
        return member;
    }


    /**
     * A null parameter array is treated as an empty one, so this asks for the public no-arg
     * constructor; a non-public one counts as absent.
     */
    private boolean hasNoArgConstructor(Object obj) {
        Class[] parameterClass = null;
        Class objClass;
        boolean hasNoArgConstructor = true;

        objClass = obj.getClass();
        try {
            objClass.getConstructor(parameterClass);
        }
        catch (NoSuchMethodException ex) {
            hasNoArgConstructor = false;
        }
        return hasNoArgConstructor;
    }


    /**
     * The painter is kept only when its class belongs to a known painter family; a null painter
     * turns every painter-related branch of the global section into a no-op.
     */
    private void setStarTree(StarTree tree) {
        starTree = tree;
        painter = null;

        if (starTree != null) {
            painter = starTree.getPainter();
            painterType = getPainterType(painter);
            if (painterType == NO_TYPE) {
                painter = null;
            }
            treeModel = starTree.getTree();
        }
    }


    /**
     * The first non-empty line must start with "STC=2.0", so a trailing ",UTF-8" is allowed, or
     * equal exactly "HTC=1.0". A version 1 header therefore cannot carry an encoding suffix, and
     * anything else, or an empty stream, is fatal.
     */
    private void checkFileHeader(BufferedReader reader)
            throws IOException {
        String line = readNonEmptyLine(reader);

        if ((line != null) && line.startsWith("STC=2.0")) {
            isVersion2 = true;
        }
        else {
            if ((line == null) || !line.equals("HTC=1.0")) {
                fatal(FATAL_UNKNOWN_FORMAT);
            }
        }
    }


    /**
     * Wraps the stream in a GZIPInputStream when it starts with the gzip magic number.
     */
    private BufferedInputStream wrapGzipIfNeeded(final InputStream source)
            throws IOException {
        // mark and reset let the first two bytes be inspected without consuming them. A stream
        // shorter than two bytes reads -1, giving -1, which never equals the magic value.
        BufferedInputStream bstream = new BufferedInputStream(source);

        bstream.mark(2);
        int a = bstream.read();
        int b = bstream.read();
        bstream.reset();

        // The gzip magic number is stored little-endian, so the second byte is shifted above the
        // first before comparing; the outer BufferedInputStream restores mark support for the
        // charset checks.
        if (((b << 8) | a) == GZIPInputStream.GZIP_MAGIC) {
            return new BufferedInputStream(new GZIPInputStream(bstream));
        }
        else {
            return bstream;
        }
    }


    /**
     * Detects a UTF-8 or UTF-16 byte order mark; otherwise looks for
     * an encoding name on the first line.
     */
    private BufferedReader openReaderWithBom(final BufferedInputStream bstream)
            throws IOException {
        // Up to three bytes are read to look for a byte order mark.
        bstream.mark(3);

        int a = bstream.read();
        int b = bstream.read();
        int c = bstream.read();

        // The UTF-8 mark is consumed by not resetting, so the header line seen by checkFileHeader
        // starts right after it.
        if ((a == 0xEF) && (b == 0xBB) && (c == 0xBF))
        // UTF-8
        {
            return new BufferedReader(new InputStreamReader(bstream, "UTF8")); // NOI18N
        }

        // Reset so that the UTF-16 reader sees its mark, from which the "Unicode" decoder takes
        // the byte order, and so that the charset scan sees the whole first line.
        bstream.reset();

        if (((a == 0xFF) && (b == 0xFE))
                || ((a == 0xFE) && (b == 0xFF)))
        // UTF-16
        // Data is little-endian or big-endian
        {
            return new BufferedReader(new InputStreamReader(bstream, "Unicode")); // NOI18N
        }
        else
        // no byte order mark, look for an encoding name on the first line
        {
            return openReaderWithCharset(bstream);
        }
    }


    /**
     * Only the first 40 bytes are examined; the name runs from just after the last comma to the
     * line end. "STC=2.0,UTF-8\n" gives comma 8 and offset 13, so the name is "UTF-8". A first
     * line of 40 bytes or more without a line end is rejected as an unknown format.
     */
    private BufferedReader openReaderWithCharset(final BufferedInputStream bstream)
            throws IOException {
        // the encoding name follows the last ',' of the first line
        byte buf[] = new byte[40];
        int offset = 0, len = 0, comma = -1;

        // mark and reset leave the stream at its start, so the same header line is decoded again
        // by the reader returned here.
        bstream.mark(buf.length);
        len = bstream.read(buf);
        while ((offset < len) && (offset < buf.length) && // search for end of line and ','
                (buf[offset] != '\r') && (buf[offset] != '\n')) {
            if (buf[offset] == ',') {
                comma = offset + 1;
            }
            offset++;
            if (offset >= buf.length) {
                throw new IOException(FATAL_UNKNOWN_FORMAT);
            }
        }
        bstream.reset();

        String charSetName;

        // A trailing comma, as in "STC=2.0,", leaves comma equal to offset, an empty name, and is
        // treated like no name at all.
        if ((comma == -1) || (comma == offset)) { // if no comma was found or found only at the end of the line

            if ((encoding == null) || (encoding.length() == 0)) // Default platform encoding
            {
                return new BufferedReader(new InputStreamReader(bstream));
            }
            else // user-specified encoding
            {
                return new BufferedReader(new InputStreamReader(bstream, encoding));
            }
        }

        // Names other than the two mapped below are passed as they are; an unknown name makes
        // InputStreamReader throw UnsupportedEncodingException, which is an IOException.
        charSetName = new String(buf, comma, offset - comma);
        if (charSetName.equals("UTF-16")) { // NOI18N
            charSetName = "Unicode"; // NOI18N
            // map to the Java charset name
        }
        else if (charSetName.equals("UTF-8")) { // NOI18N
            charSetName = "UTF8"; // NOI18N
            // map to the Java charset name
        }

        BufferedReader br;

        br = new BufferedReader(new InputStreamReader(bstream, charSetName));
        return br;
    }


    private BufferedReader openReaderFromStream(final InputStream source)
            throws IOException {

        return openReaderWithBom(wrapGzipIfNeeded(source));
    }


    /**
     * Collects key=value lines up to a "[nodes]" line, matched case-insensitively, into a table
     * where a repeated key keeps its last value. Known sections are applied in a fixed order,
     * whatever their order in the document, and the remaining keys follow in the Hashtable's
     * unspecified order.
     */
    private void readGlobalSection(BufferedReader reader)
            throws IOException {
        String line;
        String[] parts;
        Hashtable sectionTable = new Hashtable();

        // Cleared so that colors in paintprops and defaultprops are parsed as hex: the colormap is
        // applied after them and then serves only the node and link sections.
        colorMap = null;

        // scan global section
        line = readNonEmptyLine(reader); // skip leading empty stuff
        // Painter and StarTree defaults are restored and the caption cleared, so a second document
        // does not inherit the first one's settings.
        if (painter != null) {
            resetState();
            ((MinPainter) painter).setCaption(null);
        }

        while ((line != null)
                && !("[nodes]".equals(line.toLowerCase(Locale.ENGLISH)))) // NOI18N
        {
            // contents of global section, as key-value pairs
            parts = splitKeyValue(line);

            if (parts != null) {
                // Keys are stored as written, and section names are compared case-sensitively, so
                // global keys must be lowercase to be recognised.
                sectionTable.put(parts[0], parts[1]);
            }

            line = readNonEmptyLine(reader);
        }

        // apply defaults / set globals
        applySection(sectionTable, SECTION_HEADER);
        // The header goes first because readHeader replaces documentHeader; a version 1
        // basecontenturl entry applied later then overrides the header's URL.
        applySection(sectionTable, SECTION_LAYOUT_PROPS);
        applySection(sectionTable, SECTION_PAINT_PROPS);
        applySection(sectionTable, SECTION_DEFAULT_PROPS);
        applySection(sectionTable, SECTION_CAPTION);
        applySection(sectionTable, SECTION_CAPTION_FONT);
        applySection(sectionTable, SECTION_TEXT_FONT);
        applySection(sectionTable, SECTION_COLORMAP);
        applySection(sectionTable, SECTION_BASE_CONTENT_URL);

        // parse others
        Enumeration e = sectionTable.keys();

        while (e.hasMoreElements()) {
            Object obj = e.nextElement();

            applySectionElement((String) obj, (String) (sectionTable.get(obj)));
        }
    }


    /**
     * Splits at the first '=', so values may contain '=': "caption=a=b" gives key "caption" and
     * value "a=b". A line without '=' warns and returns null, and the caller skips it.
     */
    private String[] splitKeyValue(String line)
            throws IOException {
        String[] keyValue = {
                "", ""
        };
        int index;

        if ((index = line.indexOf('=')) == -1) { // NOI18N
            warning(ERROR_WRONG_FORMAT + " at: " + line);
            return null;
        }
        else {
            keyValue[0] = line.substring(0, index);
            keyValue[1] = line.substring(index + 1, line.length());
        }

        return keyValue;
    }


    /**
     * An absent section is still applied with "", so each section reader runs and sets its
     * defaults; removing a present entry keeps the generic loop from applying it a second time.
     */
    private void applySection(Hashtable sectionTable, String section)
            throws IOException {
        if (sectionTable.containsKey(section)) {
            applySectionElement(section, (String) sectionTable.get(section));
            sectionTable.remove(section);
        }
        else {
            applySectionElement(section, ""); // NOI18N
        }
    }


    /**
     * Only reached when a painter exists, which implies a StarTree, so both reset calls act on the
     * current display.
     */
    private void resetState() {
        documentHeader = new StcHeader();
        // reset the tree and painter properties to their defaults

        if (starTree != null) {
            starTree.resetProperties();
            ((MinPainter) painter).resetProperties();
        }
    }


    /**
     * Hook for subclasses; it receives each unrecognised global key with its raw value, and also
     * caption and font entries when there is no painter. Does nothing by default.
     */
    protected void parseGlobalSectionElement(String sectionName, String property) {
    }


    /**
     * Applies one entry of the global section; entries that are not
     * known here are passed to parseGlobalSectionElement.
     */
    private void applySectionElement(String sectionName, String content)
            throws IOException {
        // The caption and font branches require a painter, so without one those keys fall through
        // to the hook at the end.
        if (sectionName.equals(SECTION_HEADER)) {
            readHeader(content);
        }
        else if (sectionName.equals(SECTION_LAYOUT_PROPS)) {
            readLayoutProps(content);
        }
        else if (sectionName.equals(SECTION_PAINT_PROPS)) {
            readPaintProps(content);
        }
        else if (sectionName.equals(SECTION_DEFAULT_PROPS)) {
            readDefaultProps(content);
        }
        else if ((sectionName.equals(SECTION_CAPTION)) && (painter != null)) {
            readCaption(content);
        }
        else if ((sectionName.equals(SECTION_CAPTION_FONT)) && (painter != null)) {
            Font captionFont = parseFont(SECTION_CAPTION_FONT, content);
            ((MinPainter) painter).setCaptionFont(captionFont);
        }
        else if ((sectionName.equals(SECTION_TEXT_FONT)) && (painter != null)) {
            Font textFont = parseFont(SECTION_TEXT_FONT, content);
            ((MinPainter) painter).setFont(textFont);

        }
        else if (sectionName.equals(SECTION_COLORMAP)) {
            // A missing section comes as an empty string and leaves colors in hex.
            colorMap = (content.length() == 0) ? null : parseColorMap(content);
        }
        else if (sectionName.equals(SECTION_BASE_CONTENT_URL)) {
            // In version 2 this entry is ignored, and the base content URL comes only from the
            // header. A missing entry comes as an empty string and leaves the header's.
            if ((content.length() != 0) && !(isVersion2)) {
                documentHeader.setBaseContentURL(unescapeText(content));
            }
        }
        else {
            parseGlobalSectionElement(sectionName, content);
        }
    }


    /**
     * Always called, with "" when the document has no header entry, so every parse starts from a
     * fresh header whose text fields are unescaped and whose unparseable date is null.
     */
    private void readHeader(String content)
            throws IOException {
        documentHeader = new StcHeader(); // reset header
        // parse fragment
        // first 7 tokens
        String[] parts = splitCsv(content, 7);

        // 0 title
        documentHeader.setTitle(unescapeText(parts[0]));
        // 1 description
        documentHeader.setDescription(unescapeText(parts[1]));
        // 2 author
        documentHeader.setAuthor(unescapeText(parts[2]));
        // 3 version
        documentHeader.setVersion(unescapeText(parts[3]));
        // 4 date
        documentHeader.setDate(parseDate(parts[4]));
        // 5 baseContentURL
        documentHeader.setBaseContentURL(unescapeText(parts[5]));
        // 6 baseImageURL
        documentHeader.setBaseImageURL(unescapeText(parts[6]));
    }


    /**
     * The value must be exactly 14 characters and is read as GMT; the default date-time format is
     * cast so its pattern and zone can be replaced. Any other length or a parse failure quietly
     * gives null.
     */
    private Date parseDate(String content) {
        Date date = null;

        if ((content != null) && (content.length() == 14)) {
            DateFormat df = null;
            SimpleDateFormat sdf;
            try {
                df = DateFormat.getDateTimeInstance();
                sdf = (SimpleDateFormat) df;
                sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // NOI18N
                // date format in the document is yyyyMMddHHmmss
                sdf.applyPattern("yyyyMMddHHmmss"); // NOI18N
                date = sdf.parse(content);
            }
            catch (ClassCastException cce) {
                // ignore date if the default format is not a SimpleDateFormat
            }
            catch (ParseException pe) {
                // ignore
            }
        }

        // ignore date if malformatted
        return date;
    }


    /**
     * Every value except "0", including the empty string, counts as enabled.
     */
    private boolean isEnabled(String content) {
        return !(content.equals("0"));
    }


    /**
     * Only called with a painter present. The caption text is taken as written, without
     * unescaping, and in version 2 the second field sets the location only on standard painters.
     */
    private void readCaption(String content)
            throws IOException {
        String[] parts;

        if (isVersion2) {
            // caption string, caption location
            parts = splitCsv(content, 2);
            // set location
            // skip if painterType is MIN_TREE_TYPE

            if (painterType > MIN_TREE_TYPE) {
                if (parts[1].length() != 0) {
                    invokeSetterWithInt(painter, "setCaptionLocation", // NOI18N
                            parts[1]);

                }
            }
        }
        else // content is just the caption string
        {
            parts = splitCsv(content, 1);
        }

        ((MinPainter) painter).setCaption(parts[0]);
    }


    /**
     * Positional fields: stretch factor, clockwise flag, layout style, fraction and rotation;
     * version 2 adds a custom link length flag, a graph mode and a cross-link radius. Empty fields
     * leave the StarTree's reset defaults in place.
     */
    private void readLayoutProps(String content)
            throws IOException {
        String[] parts;
        final String sectionName = SECTION_LAYOUT_PROPS;

        // "stretch factor";
        // "0" | "1";
        // layout style;
        // "fraction";
        // "rotation"
        // the following fields are version2-specific
        // "0" | "1"
        // "graph mode";
        // "radius"

        if (isVersion2) {
            parts = splitCsv(content, 8);
        }
        else {
            parts = splitCsv(content, 6);
        }

        // Without a StarTree the whole entry is ignored.
        if (starTree != null) {
            // if stretchFactor is set, set stretch factor
            if (parts[0].length() != 0) {
                try {
                    starTree.setStretchFactor(Double.valueOf(parts[0]));
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: " + sectionName);
                }
            }

            // "0" | "1";
            if (parts[1].equals("0")) {
                // layout counterclockwise
                starTree.setLayoutClockwise(false);
            }

            // if layout style is set, set layout style
            if (parts[2].length() != 0) {
                try {
                    starTree.setLayoutStyle(Integer.valueOf(parts[2]));
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: "
                            + sectionName);
                }
            }

            // if fraction is set, set layout fraction
            if (parts[3].length() != 0) {
                try {
                    starTree.setLayoutFraction(Double.valueOf(parts[3]));
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: "
                            + sectionName);
                }
            }

            // if rotation is set, set layout orientation
            if (parts[4].length() != 0) {
                try {
                    starTree.setLayoutOrientation(Double.valueOf(parts[4]));
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: "
                            + sectionName);
                }
            }

            if (isVersion2) {
                // use custom link length
                if (parts[5].equals("1")) {
                    starTree.setUseCustomLinkLength(true);
                }

                // set graph mode
                if (parts[6].length() != 0) {
                    try {
                        starTree.setGraphMode(Integer.parseInt(parts[6]));
                    }
                    catch (NumberFormatException nfe) {
                        warning(
                                WARNING_EXPECTING_NUMBER + " at attribute: "
                                + sectionName);
                    }
                }

                if (parts[7].length() != 0) {
                    try {
                        starTree.setCrossLinkVisibilityRadius(Double.valueOf(parts[7]));
                    }
                    catch (NumberFormatException nfe) {
                        warning(
                                WARNING_EXPECTING_NUMBER + " at attribute: "
                                + sectionName);
                    }
                }
            }
        }
    }


    /**
     * Version 2 has no root node color here, so every field from caption color onward sits one
     * index lower: caption color is field 10 in version 1 and field 9 in version 2. parts[27 -
     * fieldShift] is therefore index 26, the last of 27 fields.
     */
    private void readPaintProps(String content)
            throws IOException {
        String[] parts;
        final String sectionName = SECTION_PAINT_PROPS;
        int fieldShift = 0;

        if (isVersion2) {
            parts = splitCsv(content, 27);
            fieldShift = 1;
        }
        else {
            parts = splitCsv(content, 13);
        }

        if (painter != null) {
            // "style"
            if (parts[0].length() != 0) {
                try {
                    // The style is hex, so "1A" gives 26. Version 1 styles also get three fixed
                    // bits set, so "1" becomes 0xB001.
                    int style = Integer.parseInt(parts[0], 16);

                    // contents of parts[0] is in hex
                    if (!isVersion2) {
                        style |= 0x1000 | 0x2000 | 0x8000;
                    }

                    ((MinPainter) painter).setStyle(style);
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: "
                            + sectionName);
                }
            }

            // background color
            if (parts[1].length() != 0) {
                ((MinPainter) painter).setBackgroundColor(parseColor(parts[1]));
            }

            // quantity style, only for standard painters
            if ((painterType > MIN_TREE_TYPE)
                    && (parts[2].equals("0"))) {
                // Only "0" changes the quantity style; other values keep the painter's own.
                invokeSetterWithInt(painter, "setQuantityStyle", // NOI18N
                        String.valueOf(0)); // NOI18N

            }
            // end if (painterType..)

            // linkShape
            if (parts[3].length() != 0) {
                try {
                    ((MinPainter) painter).setLinkShape(Integer.valueOf(parts[3]));
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: "
                            + sectionName);
                }
            }

            // node arrangement
            if (parts[4].equals("1")) {
                ((MinPainter) painter).setNodeArrangement(1);
            }

            // show node area
            if ((painterType > MIN_TREE_TYPE)
                    && (parts[5].equals("1"))) {
                // Can only switch the node area on; any value other than "1" leaves it as it is.
                invokeMethod(painter, "setShowNodeArea", new Object[] {
                    new Boolean(true)
                             }, new Class[] {
                            Boolean.TYPE
                                     });
            }

            // text to display
            if (parts[6].equals("1")) {
                ( (MinPainter) painter).setTextToDisplay(1);
            }

            // textSizeMode
            if (parts[7].length() != 0) {
                try {
                    ( (MinPainter) painter).setTextSizeMode(
                            Integer.valueOf(parts[7]));
                }
                catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + " at attribute: " + sectionName);
                }
            }

            // number of characters
            if (parts[8].length() != 0) {
                try {
                    int nChars = Integer.valueOf(parts[8]);

                    ( (MinPainter) painter).setNChars(nChars);
                }catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + " at attribute: " + sectionName);

                }
            }

            // rootNodeColor
            if (!(isVersion2) && (parts[9] .length() != 0)) {
                ( (MinPainter) painter).setRootNodeColor(
                        parseColor(parts[ 9]));
            }

            // captionColor
            if (parts[10 - fieldShift] .length() != 0) {
                ( (MinPainter) painter).setCaptionColor(
                        parseColor(parts[ 10 - fieldShift]));
            }

            // highlightColor
            if (parts[ 11 - fieldShift] .length() != 0) {
                ( (MinPainter) painter).setHighlightColor(
                        parseColor(parts[ 11 - fieldShift]));
            }

            // spotlightColor; GRAPH_TYPE or STD_TREE_TYPE
            if ((painterType != MIN_TREE_TYPE)
                    && (parts[12 - fieldShift] . length() != 0)) {
                // The painter is non-null only for known painter types, so "not MIN_TREE_TYPE"
                // here means StdPainter or StdPainter2; the setter goes through reflection because
                // MinPainter lacks it.
                setPainterColor("setSpotlightColor", // NOI18N
                        parseColor(parts[ 12 - fieldShift])); // NOI18N

            }

            // version 2 fields: max chars, then colors and settings
            // of the standard painters
            if (isVersion2) {
                // Maximum characters exist only in version 2; a non-number warns and leaves the
                // painter's value.
                if (parts[13 - fieldShift].length() != 0) {
                    try {
                        int maxChars = Integer.valueOf(parts[13 - fieldShift]);

                        ((MinPainter) painter).setMaxChars(maxChars);
                    }
                    catch (NumberFormatException nfe) {
                        warning(WARNING_EXPECTING_NUMBER + " at attribute: " + sectionName);
                    }
                }

                if (painterType != MIN_TREE_TYPE) {
                    if (parts[ 14 - fieldShift] . length() != 0) {
                        setPainterColor("setSelectionColor", // NOI18N
                                parseColor(parts[14 - fieldShift])); // NOI18N

                    }

                    if (parts[15 - fieldShift].length() != 0) {
                        setPainterColor("setCloneHighlightColor", // NOI18N
                                parseColor(parts[15 - fieldShift])); // NOI18N

                    }

                    if (parts[16 - fieldShift].length() != 0) {
                        setPainterColor("setCloneBorderColor", // NOI18N
                                parseColor(parts[16 - fieldShift])); // NOI18N

                    }

                    // setHorizontalNodeMargin
                    if (parts[17 - fieldShift].length() != 0) {
                        // Margins, alignments and widths go through invokeSetterWithInt, so a
                        // non-numeric field warns and a painter without the setter is skipped
                        // silently.
                        invokeSetterWithInt(painter, "setHorizontalNodeMargin", // NOI18N
                                parts[17 - fieldShift]);
                    }

                    // setVerticalNodeMargin
                    if (parts[18 - fieldShift].length() != 0) {
                        invokeSetterWithInt(painter, "setVerticalNodeMargin", // NOI18N
                                parts[18 - fieldShift]);
                    }

                    // setLabelAlignment
                    if (parts[19 - fieldShift].length() != 0) {
                        invokeSetterWithInt(painter, "setLabelAlignment", // NOI18N
                                parts[19 - fieldShift]);
                    }

                    // setSelectionBorderWidth
                    if (parts[ 20 - fieldShift] . length() != 0) {
                        invokeSetterWithInt(painter, "setSelectionBorderWidth", // NOI18N
                                parts[
                                20 - fieldShift]);
                    }

                    // setIconAlignment
                    if (parts[ 21 - fieldShift] . length() != 0) {
                        invokeSetterWithInt(painter, "setIconAlignment", // NOI18N
                                parts[
                                21 - fieldShift]);
                    }

                    // setNodeStatusWidth
                    if (parts[ 22 - fieldShift] . length() != 0) {
                        invokeSetterWithInt(painter, "setNodeStatusWidth", // NOI18N
                                parts[
                                22 - fieldShift]);
                    }

                    // only for StdPainter and StdPainter2
                    if (painterType > MIN_TREE_TYPE) {
                        // setStatusAndIconLocation
                        if (parts[ 23 - fieldShift] . length() != 0) {
                            invokeSetterWithInt( // NOI18N
                                    painter, "setStatusAndIconLocation", // NOI18N
                                    parts[
                                    23 - fieldShift]);
                        }

                        // setUseForTinyNodeColor
                        if (parts[ 24 - fieldShift] . length() != 0) {
                            invokeSetterWithInt( // NOI18N
                                    painter, "setUseForTinyNodeColor", // NOI18N
                                    parts[
                                    24 - fieldShift]);
                        }

                        // setBackgroundImageName
                        if (parts[ 25 - fieldShift] . length() != 0) {
                            invokeMethod(painter, "setBackgroundImageName", // NOI18N
                                    new Object[] {
                                        parts[
                                        25 - fieldShift]
                                    }, new Class[] {
                                        String.class
                                    });
                        }

                        // setBackgroundImageLocation
                        if (parts[ 26 - fieldShift] . length() != 0) {
                            invokeSetterWithInt( // NOI18N
                                    painter, "setBackgroundImageLocation", // NOI18N
                                    parts[
                                    26 - fieldShift]);
                        }

                        // setBackgroundStyle
                        if (parts[ 27 - fieldShift] . length() != 0) {
                            invokeSetterWithInt( // NOI18N
                                    painter, "setBackgroundStyle", // NOI18N
                                    parts[
                                    27 - fieldShift]);
                        }
                    }
                    // end if (painterType > MIN_TREE_TYPE) {...}
                }
                // end if (painterType != MIN_TREE_TYPE) {...}
            }
            // end if (isVersion2) {...}
        }
        // end if (painter != null) {...}
    }
    // end readPaintProps()


    private void readDefaultProps(String content)
            throws IOException {
        String[] parts;
        final String sectionName = SECTION_DEFAULT_PROPS;
        // "#RGB"; node
        // "#RGB"; text
        // "#RGB"; link
        // "int"; link style, StdPainter2 only
        // "#RGB"; quantity (version1) or "int"; link thickness (version2)

        // version2 additions
        // "#RGB"; quantity
        // "#RGB"; root
        // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; status
        // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; cue
        // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; cue background
        // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; quantity outline

        if (isVersion2) {
            parts = splitCsv(content, 11);
        }
        else {
            parts = splitCsv(content, 5);
        }

        if (painter != null) {
            // "#RGB"; node
            if (parts[0].length() != 0) {
                ((MinPainter) painter).setNodeColor(parseColor(parts[0]));
            }

            // "#RGB"; text
            if (parts[1].length() != 0) {
                ((MinPainter) painter).setTextColor(parseColor(parts[1]));
            }

            // "#RGB"; link
            if (parts[2].length() != 0) {
                ((MinPainter) painter).setLinkColor(parseColor(parts[2]));
            }

            // "int"; link style, StdPainter2 only
            if ((parts[3].length() != 0)
                    && (painterType == GRAPH_TYPE)) {
                // Link style applies only to StdPainter2, the GRAPH_TYPE painter.
                try {
                    int linkStyle = Integer.parseInt(parts[3]);

                    if (!isVersion2) {
                        // set/unset linkStyle
                        if (linkStyle == 0) {
                            // Version 1 styles are remapped: "0" becomes style 2, and any positive
                            // value such as "3" becomes style 1 with thickness 1; a negative value
                            // is passed on unchanged. Version 2 passes the style through as given.
                            linkStyle = 2;
                        }
                        else if (linkStyle > 0) {
                            linkStyle = 1;

                            // set link thickness
                            invokeSetterWithInt(painter, METHOD_SET_LINK_THICKNESS,
                                    String.valueOf(linkStyle));
                        }
                    }
                    // default link style of the painter

                    invokeSetterWithInt(painter, METHOD_SET_LINK_STYLE, String.valueOf(linkStyle));
                }
                catch (NumberFormatException nfe) {
                    warning(
                            WARNING_EXPECTING_NUMBER + " at attribute: "
                            + sectionName);
                }
            }

            // quantity color, or link thickness in version2
            if ((parts[4].length() != 0)
                    && (painterType != MIN_TREE_TYPE)) {
                // In version 2 field 4 is an integer thickness; in version 1 it is the quantity
                // color.
                if (isVersion2) {
                    try {
                        // set link thickness
                        int linkThickness = Integer.parseInt(parts[4]);

                        invokeSetterWithInt(painter, METHOD_SET_LINK_THICKNESS, String.valueOf(linkThickness));

                    }
                    catch (NumberFormatException nfe) {
                        warning(
                                WARNING_EXPECTING_NUMBER + " at attribute: "
                                + sectionName);
                    }
                }
                else {
                    setPainterColor("setQuantityColor", // NOI18N
                            parseColor(parts[4])); // NOI18N
                }
            }
            else // default
            if (isVersion2) {
                // set link thickness
                invokeSetterWithInt(painter, METHOD_SET_LINK_THICKNESS,
                        String.valueOf(1)); // NOI18N

            }

            // version2 additions
            if (isVersion2) {
                // "#RGB"; quantity
                if (parts[5].length() != 0) {
                    // In version 2 the quantity color comes from field 5, independent of field 4.
                    setPainterColor("setQuantityColor", // NOI18N
                            parseColor(parts[5])); // NOI18N

                }

                // "#RGB"; root
                if (parts[6].length() != 0) {
                    ((MinPainter) painter).setRootNodeColor(parseColor(parts[6]));
                }

                // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; status
                if (painterType != MIN_TREE_TYPE) {
                    if (parts[7].length() != 0) {
                        setPainterColor("setNodeStatusColor", // NOI18N
                                parseColor(parts[7])); // NOI18N

                    }

                    // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; cue
                    if (parts[8].length() != 0) {
                        setPainterColor("setCueColor", // NOI18N
                                parseColor(parts[8])); // NOI18N

                    }

                    // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; cue background
                    if (parts[9].length() != 0) {
                        setPainterColor("setCueBackgroundColor", // NOI18N
                                parseColor(parts[9])); // NOI18N

                    }

                    // GRAPH_TYPE or STD_TREE_TYPE "#RGB"; quantity outline
                    if (parts[10].length() != 0) {
                        setPainterColor("setQuantityOutlineColor", // NOI18N
                                parseColor(parts[10])); // NOI18N

                    }
                }
                // if ((painterType != MIN_TREE_TYPE) {...}
            }
            // if (isVersion2) {...}
        }
        // if (painter != null) {...}
    }
    // end readDefaultProps()


    private void setPainterColor(String methodName, Color value) {
        // Calls the named Color setter by reflection, so a painter without it is skipped silently.
        invokeMethod(painter, methodName, new Object[] {
            value
             }, new Class[] {
                    Color.class
                             });
    }


    /**
     * The text is parsed into an int and passed through a lookup for a primitive int parameter, so
     * "12" calls methodName(12), while a setter taking Integer would not be found. A non-number
     * warns; reflective failures are silent.
     */
    private void invokeSetterWithInt(Object object, String methodName, String content)
            throws IOException {
        try {
            invokeMethod(object, methodName, new Object[] {
                new Integer(content)
                         }, new Class[] {
                        Integer.TYPE
                                 });

        }
        catch (NumberFormatException nfe) {
            warning(WARNING_EXPECTING_NUMBER + ": " + content);
        }
    }


    /**
     * Fields are name, size, bold flag and italic flag, with SansSerif, 11 and plain as defaults.
     * A size of "10.7" is truncated to 10; bold and italic together give Font.BOLD + Font.ITALIC,
     * the bold-italic style. Fields after the fourth are ignored.
     */
    private Font parseFont(String sectionName, String content)
            throws IOException {
        String fontName = "SansSerif"; // NOI18N
        int style = Font.PLAIN;
        int size = 11;
        int fontBold = 0;
        int fontItalic = 0;
        // "fontname"
        // "int"
        // "0" | "1"; Bold
        // "0" | "1"; Italic
        String[] parts = splitCsv(content, 8);

        if (parts[0].length() != 0) {
            fontName = parts[0];
        }

        if (parts[1].length() != 0) {
            try {
                size = Double.valueOf(parts[1]).intValue();
            }
            catch (NumberFormatException nfe) {
                // on exception, keep the default font size
                warning(WARNING_EXPECTING_NUMBER
                        + " at attribute: " + sectionName);
            }
        }

        if (parts[2].equals("1")) {
            fontBold = Font.BOLD;
        }

        if (parts[3].equals("1")) {
            fontItalic = Font.ITALIC;
        }

        style = (fontBold + fontItalic);
        return new Font(fontName, style, size);
    }


    private void readNodes(BufferedReader reader, TreeDataNode rootObject)
            throws IOException {
        // In version 1 the root gets id "0" before its line is parsed, and later nodes get their
        // number after their attributes are read, because those lines carry no id field.
        if (!(isVersion2)) {
            nodeIndex.put(String.valueOf(nodeCounter++), rootObject);
        }

        // read tree nodes
        String line = readNonEmptyLine(reader);

        // The first node line always describes the root chosen by initParsing rather than a new
        // node.
        parseNodeAttributes(rootObject, line);
        parseNodeElement(rootObject, line);

        // get class for new node instanciation
        line = readNonEmptyLine(reader);

        // Every further node line creates a new instance of the root's class. If field 0 finds its
        // id already indexed, the attributes fill that indexed node instead and the new instance
        // is not kept.
        Class nodeClass = prototypeNode.getClass();

        // The loop consumes the "[links]" line, or stops at the end of the stream, which leaves
        // readLinks nothing to read.
        while ((line != null)
               && !("[links]".equals(line.toLowerCase(Locale.ENGLISH))))// NOI18N
        {
            try {
                TreeDataNode currentNode =
                        (TreeDataNode) nodeClass.newInstance();

                parseNodeAttributes(currentNode, line);
                parseNodeElement(currentNode, line);
                if (!isVersion2) {
                    nodeIndex.put(String.valueOf(nodeCounter++), currentNode);
                }
                line = readNonEmptyLine(reader);
            }catch (IllegalAccessException iae) {
                // ignore
            }
            catch (InstantiationException ie) {
                // ignore
            }
        }

        // The last parent's children have been added without a notification, because no later line
        // named a different parent, so it is flushed here.
        if (streamingData && (pendingNodeId != null)) {
            flushPendingNode(pendingNodeId);
        }
    }


    /**
     * Skips empty lines. Also handles flushing of pending nodes for streaming reads.
     */
    private String readNonEmptyLine(BufferedReader reader)
            throws IOException {
        // Returns null at the end of the stream. On a read failure in streaming mode, the pending
        // parent is flushed first, so the model learns of the children added so far, and then the
        // exception is rethrown.
        String s;

        try {
            do {
                s = reader.readLine();
            }while ((s != null) && (s.length() == 0));
        }catch (IOException e) {
            if (streamingData && (pendingNodeId != null)) {
                // flush the last node
                flushPendingNode(pendingNodeId);
            }
            throw e;
        }

        return s;
    }


    /**
     * Hook for subclasses, called with each node line's raw text and the instance created for it
     * after the standard fields are applied; does nothing by default.
     */
    protected void parseNodeElement(TreeDataNode node, String line) {
    }


    private void parseNodeAttributes(TreeDataNode node, String line)
            throws IOException {
        if (line == null) {
            return;
        }

        String attrDelim = ","; // NOI18N
        // Version 2 lines begin with the id at field 0; version 1 lines begin at field 1, the
        // text.
        int field = (isVersion2) ? 0 : 1; // start attribute counter

        // In version 2 a ';' ends the line's data, so a literal ';' in text must be written as \s.
        line = stripComment(line);

        // Delimiters are returned as tokens so that each comma advances the field number and an
        // empty field is simply skipped. Version 2 "7,Name,,url" sets id 7, text "Name", leaves
        // field 2 unchanged and sets field 3 to "url".
        StringTokenizer parser =
                new StringTokenizer(line, attrDelim, true);
        int tokens = parser.countTokens();

        for (int i = 0; i < tokens; i++) {
            String attr = parser.nextToken();

            if (!attr.equals(attrDelim)) {
                // The node is reassigned so that, once field 0 has switched to an already indexed
                // node, the remaining fields go to that node.
                node = applyNodeAttribute(node, field, attr);
            }
            else {
                field++;
            }
        }
    }


    // Applies the given field of a node line; version1 lines have
    // no id and start at attribute 1.
    private TreeDataNode applyNodeAttribute(TreeDataNode node, int field, String attr)
            throws IOException {
        // i=0; "id";
        // i=1; "text"
        switch (field) {
        // Field 0 also clears the surrogate values, so fields 17 to 19 apply only within this
        // line.
        case 0:
            currentSurrogateName = ""; // NOI18N
            currentSurrogateLevel = 1;

            try {
                TreeDataNode oldNode = nodeIndex.getNode(attr);

                // An unseen id registers the new node. A known id means a placeholder parent or a
                // repeated line, and that existing node is filled instead.
                if (oldNode == null) {
                    nodeIndex.put(attr, node);
                }
                else {
                    node = oldNode;
                }
            }catch (IllegalArgumentException iae) {
                // fall back to the indexed node
                node = nodeIndex.getNode(attr);
            }

            // no link for this node yet
            currentLink = null;
            break;
        case 1:
            node.getNodeData().setText(unescapeText(attr));
            break;
        case 2:
            node.getNodeData().setTooltipText(unescapeText(attr));
            break;
        case 3:
            node.getNodeData().setContentURL(unescapeText(attr));
            break;
        case 4:
            // parseColor returns null after a warning for a bad value, and the null check then
            // keeps the node's current color.
            Color nodeColor = parseColor(attr);

            if (nodeColor != null) {
                node.getNodeData().setNodeColor(nodeColor);
            }
            break;
        case 5:
            try {
                // A non-numeric quantity warns and leaves the node's value.
                Float quantity = new Float(attr);

                node.getNodeData().setQuantityValue(quantity);
            }catch (NumberFormatException nfe) {
                warning(WARNING_EXPECTING_NUMBER + ": " + attr);
            }
            break;
        case 6:
            node.getNodeData().setThumbnailName(unescapeText(attr));
            break;
        case 7:
            node.getNodeData().setIconName(unescapeText(attr));
            break;
        case 8:
            Color textColor = parseColor(attr);

            if (textColor != null) {
                node.getNodeData().setTextColor(textColor);
            }
            break;
        case 9:
            Color quantityColor = parseColor(attr);

            if (quantityColor != null) {
                node.getNodeData().setQuantityColor(quantityColor);
            }
            break;
        case 10:
            node.getNodeData().setText2(unescapeText(attr));
            break;
        case 11:
            node.getNodeData().setNodeClientData(unescapeText(attr));
            break;
        case 12:
            //childCountEst
            if (isVersion2 && linksEnabled) {
                invokeSetterWithInt(node, "setChildCountEst", attr); // NOI18N
            }
            else
            // link color
            {
                Color linkColor = parseColor(attr);
                Link link = node.getLink();

                if ((linkColor != null) && (link != null)) {
                    link.getLinkData().setLinkColor(linkColor);
                }
            }
            break;
        case 13:
            if (isVersion2) {
                node.getNodeData().setTinyNodeColor(parseColor(attr));
            }
            else
            // linkStyle
            {
                try {
                    // In version 1 fields 13 and 14 describe the node's existing link; they are
                    // ignored when the node has none.
                    int linkStyle = Integer.parseInt(attr);

                    if (node.getLink() != null) {
                        node.getLink().getLinkData().setLinkStyle(linkStyle);
                    }
                }catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + ": " + attr);
                }catch (NullPointerException npe) {
                }
            }
            break;
        case 14:
            if (isVersion2) {
                node.getNodeData().setStatusColor(parseColor(attr));
            }
            else
            // linkClientData
            {
                Link link = node.getLink();

                if (link != null) {
                    link.getLinkData().setLinkClientData(attr);
                }
            }
            break;
        case 15:
            node.getNodeData().setCueColor(parseColor(attr));
            break;
        case 16:
            node.getNodeData().setCueBackgroundColor(parseColor(attr));
            break;
        case 17:
            // The name and level are only stored here; they reach the node when field 19 is read.
            currentSurrogateName = unescapeText(attr);
            break;
        case 18:
            try {
                currentSurrogateLevel = Integer.parseInt(attr);
            }catch (NumberFormatException nfe) {
                warning(WARNING_EXPECTING_NUMBER + ": " + attr);
            }
            break;
        case 19:
            if (hasNodeTypes) {
                // An unparseable flag warns and keeps 1, so only "0" yields a node that needs no
                // password.
                int requiresPassword = 1;

                try {
                    requiresPassword = Integer.parseInt(attr);
                }catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + ": " + attr);
                }

                setSurrogateData(node, currentSurrogateName,
                    currentSurrogateLevel, requiresPassword == 1);
            }
            break;
        // Field 20 names the parent. currentLink is cleared first so that the link attributes
        // which follow apply only to a link made by this field.
        case 20:
            currentLink = null;

            TreeDataNode parentNode = nodeIndex.getNode(attr);

            // For an unknown parent id, error throws at the default level; only at
            // SEVERITY_LEVEL_FATAL does parsing continue, with an empty placeholder registered
            // under that id for the parent's own line to fill later.
            if (parentNode == null) {
                if (!(node.equals(treeModel.getRoot())) && node.getParent() == null) {
                    error(
                            ERROR_NODE_MISSING + ": "
                            + attr);
                }
                // create a placeholder parent
                try {
                    parentNode = (TreeDataNode) prototypeNode.getClass().newInstance();
                    nodeIndex.put(attr, parentNode);
                }catch (IllegalAccessException iae) {
                }
                catch (InstantiationException ie) {
                }
            }

            // No link is added when the parent is already the node's parent, so a repeated parent
            // field creates no duplicate link and its link attributes are ignored.
            if (!(parentNode.equals(node.getParent()))) {
                // addLink rejects cycles and existing links with an IllegalStateException or
                // IllegalArgumentException, and both become the same error.
                try {
                    currentLink = parentNode.addLink(node);
                }catch (IllegalStateException ise) {
                    // catches cycles
                    error(
                            ERROR_LINK_CYCLE + " from: "
                            + attr);
                }catch (IllegalArgumentException iae) {
                    // catches cycles
                    error(
                            ERROR_LINK_CYCLE + " from: "
                            + attr);
                }
            }

            // Consecutive children of one parent produce a single nodeStructureChanged for it. If
            // a parent's children are spread over several runs of lines, it is notified once per
            // run.
            if (streamingData) {
                if (pendingNodeId == null) { // this is the first node
                    pendingNodeId = attr;
                }
                else if (!(pendingNodeId.equals(attr))) { // the parent has changed
                    flushPendingNode(pendingNodeId);
                    pendingNodeId = attr;
                }
            }

            break;
        case 21:
            Color linkColor = parseColor(attr);

            // Link attributes 21 to 25 change currentLink only, so they must follow the parent
            // field on the same line.
            if ((linkColor != null) && (currentLink != null)) {
                // if no link, do not set color
                currentLink.getLinkData().setLinkColor(linkColor);
            }
            break;
        case 22:
            try {
                int linkStyle = Integer.parseInt(attr);

                if (currentLink != null) {
                    currentLink.getLinkData().setLinkStyle(linkStyle);
                }
            }
            catch (NumberFormatException nfe) {
                warning(WARNING_EXPECTING_NUMBER + ": " + attr);
            }
            break;
        case 23:
            try {
                int weight = Integer.parseInt(attr);

                if (currentLink != null) {
                    currentLink.getLinkData().setLinkThickness(weight);
                }
            } catch (NumberFormatException nfe) {
                warning(WARNING_EXPECTING_NUMBER + ": " + attr);
            }
            break;
        case 24:
            if (currentLink != null) {
                currentLink.getLinkData().setLinkClientData(unescapeText(attr));
            }
            break;
        case 25:
            try {
                // set link length
                double linkLength = Double.valueOf(attr);

                if (currentLink != null) {
                    currentLink.getLinkData().setLinkLength(linkLength);
                }
            } catch (NumberFormatException nfe) {
                warning(WARNING_EXPECTING_NUMBER + ": " + attr);
            }
            break;
        // "1" on a graph model reverses the link: the node's moveParent is called reflectively
        // with the link's parent.
        case 26:
            // "1" reverses the parent/child relationship
            if (attr.equals("1") && (modelType == GRAPH_TYPE) && (currentLink != null)) {
                moveParentNode(node, currentLink.getLinkParent());
            }

            break;
        default:

            // further links repeat the seven link attributes starting at 20
            applyNodeAttribute(node, ( (field - 27) % 7) + 20, attr); // NOI18N

        }
        return node;
    }


    /**
     * Looks the parent up by id and tells the model its children changed; an id with no node is
     * ignored.
     */
    private void flushPendingNode(String id) {
        TreeDataNode n = nodeIndex.getNode(id);

        if (n != null) {
            ((MinTreeDataModel) treeModel).nodeStructureChanged(n);
        }
    }


    // sets the surrogate data of standard tree and graph nodes
    private void setSurrogateData(TreeDataNode node, String surrogateName,
            int level, boolean requiresPassword)
            throws IOException {
        // Calls setSurrogateData(int, boolean, String) by reflection, so a node class without that
        // exact method is left unchanged.
        invokeMethod(node, "setSurrogateData", // NOI18N
                new Object[] {
                    new Integer(level), new Boolean(requiresPassword),
                    surrogateName
                }, new Class[] {
                    Integer.TYPE, Boolean.TYPE,
                    String.class
                });
    }


    /**
     * Reads link lines up to "[externalnodes]", which it consumes. The hook is called only for
     * links that parseLink created, since rejected lines give null.
     */
    private void readLinks(BufferedReader reader)
            throws IOException {
        Link l;
        String currentLine = readNonEmptyLine(reader);

        while ((currentLine != null) && !("[externalnodes]".equals( // NOI18N
                currentLine.toLowerCase(Locale.ENGLISH)))) {
            l = parseLink(currentLine);
            if (l != null) {
                parseLinkElement(l, currentLine);
            }
            currentLine = readNonEmptyLine(reader);
        }
    }


    /**
     * Reads external node lines to the end of the stream and passes each line to the hook, even
     * when no node was found for it.
     */
    private void readExternalNodes(BufferedReader reader)
            throws IOException {
        String nextLine = null;
        try {
            nextLine = readNonEmptyLine(reader);
        } catch (NullPointerException ex) {
            return;
        }

        while (nextLine != null) {
            TreeDataNode n = parseExternalNode(nextLine);
            
            parseExternalNodeElement(n, nextLine);
		
            try {
                nextLine = readNonEmptyLine(reader);
            } catch (NullPointerException ex) {
                return;
            }
        }
    }


    /**
     * Hook for subclasses; node is null for minimal trees, where external lines are not read, and
     * for ids not in the index. Does nothing by default.
     */
    protected void parseExternalNodeElement(TreeDataNode node, String line) {
    }


    /**
     * Lines hold id, surrogate name, surrogate type and, in version 2, a password flag; the name
     * is used as written. Without node types every line is ignored and null is returned.
     */
    private TreeDataNode parseExternalNode(String currentLine)
            throws IOException {
        TreeDataNode node = null;
        String surrogateName = ""; // NOI18N
        int surrogateType = 1;
        int password = 1;
        String[] parts;

        if (hasNodeTypes) {
            // "id";
            // "surrogate name";
            // "int"; surrogate type (version1: bit flags)
            // "0" | "1"; password flag (version2 only)

            String line = stripComment(currentLine);

            if (isVersion2) {
                parts = splitCsv(line, 4);
            }
            else {
                parts = splitCsv(line, 3);
            }

            if (parts[0].length() != 0) {
                node = nodeIndex.getNode(parts[0]);
            }

            if (parts[1].length() != 0) {
                surrogateName = parts[1];
            }

            // An id that is not in the index goes to error rather than being applied.
            if (node != null) {
                try {
                    if (isVersion2) {
                        if (parts[2].length() != 0) {
                            surrogateType = Integer.parseInt(parts[2]);
                        }
                        if (parts[3].length() != 0) {
                            password = Integer.parseInt(parts[3]);
                        }

                    }
                    else if (parts[2].length() != 0) {
                        try {
                            int surrogateProperty = Integer.parseInt(parts[2]);

                            // Version 1 packs the type into bit flags: 4 gives type 2; otherwise 1
                            // gives type 0; otherwise the default 1 stays. 16 clears the password,
                            // so "17" gives type 0 without a password and "12" gives type 2 with
                            // one.
                            if ((surrogateProperty & 4) == 4) {
                                surrogateType = 2;
                            }
                            else if ((surrogateProperty & 1) == 1) {
                                surrogateType = 0;
                            }
                            if ((surrogateProperty & 0x10) == 16) {
                                password = 0;
                            }
                        }catch (NumberFormatException nfe) {
                            warning(WARNING_EXPECTING_NUMBER + ": " + currentLine);
                        }
                    }

                    // Version 2 values are taken directly; a non-number warns and the node keeps
                    // its previous surrogate data.
                    setSurrogateData(node, surrogateName, surrogateType, password == 1);
                }catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + ": " + currentLine);
                }
            }
            else
            {
                error(ERROR_NODE_MISSING);
            }
        } // end if (hasNodeTypes)

        return node;
    }


    /**
     * Hook for subclasses, called with each link parseLink produced and the raw line; does nothing
     * by default.
     */
    protected void parseLinkElement(Link link, String line) {
    }


    /**
     * Version 1 lines hold six fields; version 2 lines hold eight: parent id, child id, color,
     * style, thickness, length, client data and reverse flag. Rejected lines return null after
     * error, which throws unless the level is fatal.
     */
    private Link parseLink(String line)
            throws IOException {
        if (line == null) {
            return null;
        }

        Link newLink = null;
        String[] parts = null;
        Color color;
        int style;

        String strippedLine = stripComment(line);

        // "id_1"
        // "id_2"
        // "color"
        // "int"; link style
        // "int"; link thickness (version2) or link client data (version1)
        // link length (version2 only)
        // "text" (version2 only)
        // "0" | "1" (version2 only); reverse parent/child relationship

        if (isVersion2) {
            parts = splitCsv(strippedLine, 8);
        }
        else {
            parts = splitCsv(strippedLine, 6);
        }

        if ((parts[0].length() == 0) || (parts[1].length() == 0)) { // parent or child id missing
            error(
                    ERROR_LINK_NODES_MISSING + " at:"
                    + line);
            return null;
        }
        else {
            TreeDataNode node1 = nodeIndex.getNode(parts[0]);
            TreeDataNode node2 = nodeIndex.getNode(parts[1]);

            if ((node1 == null) || (node2 == null)) {
                error(
                        ERROR_LINK_NODES_MISSING + " from: "
                        + parts[0] + " to: " + parts[1]);
                return null;
            }

            // In a non-graph model a child that already has a parent gets a StdLink built
            // directly, without addLink. It is returned at once, so none of the attribute fields
            // below apply and only the parseLinkElement hook sees it.
            if (node2.getParent() != null && modelType != GRAPH_TYPE) {
                return new StdLink(node1, node2);
            }
            else {
                try {
                    // Graph models always go through addLink, which allows a child with several
                    // parents, and a cycle or existing link is an error.
                    newLink = node1.addLink(node2);
                }
                catch (IllegalStateException ise) { // catches cycles
                    error(
                            ERROR_LINK_CYCLE + " from: "
                            + parts[0] + " to: " + parts[1]);
                    return null;
                }
                catch (IllegalArgumentException iae) { // catches cycles
                    error(
                            ERROR_LINK_CYCLE + " from: "
                            + parts[0] + " to: " + parts[1]);
                    return null;
                }
            }

            LinkData d = newLink.getLinkData();

            if (parts[2].length() != 0) {
                color = parseColor(parts[2]);
                if (color != null) {
                    d.setLinkColor(color);
                }
            }

            // linkStyle
            if (parts[3].length() != 0 && painterType == GRAPH_TYPE) {
                try {
                    style = Integer.parseInt(parts[3]);

                    if (isVersion2) {
                        invokeSetterWithInt(d, METHOD_SET_LINK_STYLE, parts[3]);
                    }
                    else {
                        if (style == 0) {
                            invokeSetterWithInt(d, METHOD_SET_LINK_STYLE,
                                    String.valueOf(2)); // NOI18N

                        }
                        else if (style > 0) {
                            invokeSetterWithInt(d, METHOD_SET_LINK_STYLE,
                                    String.valueOf(1)); // NOI18N

                        }
                    }
                }catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + " at attribute: " + parts[3]);
                }
            }

            // link thickness or link client data
            if (parts[4].length() != 0 && painterType == GRAPH_TYPE) {
                // Field 4 is an integer thickness in version 2 and unescaped client data in
                // version 1.
                if (isVersion2) {
                    invokeSetterWithInt(d, METHOD_SET_LINK_THICKNESS, parts[4]);
                }
                else {
                    newLink.getLinkData().setLinkClientData(
                            unescapeText(parts[4]));
                }
            }

            // link length, version2 only
            if (isVersion2 && parts[5].length() != 0) {
                try {
                    newLink.getLinkData().setLinkLength(Double.valueOf(parts[5]));
                }catch (NumberFormatException nfe) {
                    warning(WARNING_EXPECTING_NUMBER + " at attribute: " + parts[5]);
                }
            }

            // link client data, version2 only
            if (isVersion2 && parts[6].length() != 0) {
                newLink.getLinkData().setLinkClientData(unescapeText(parts[6]));
            }

            // reverse parent/child relationship, version2 only
            if (isVersion2 && parts[7].length() != 0) {
                // inverse parent-child relationship
                if (parts[7].equals("1") && (modelType == GRAPH_TYPE)) {
                    moveParentNode(node2, node1);
                }
            }
        }

        return newLink;
    }


    /**
     * Calls moveParent(GraphDataNode, int) with 0 by reflection; nodes without that method are
     * left unchanged.
     */
    private void moveParentNode(TreeDataNode node, TreeDataNode parent) {
        invokeMethod(node, "moveParent", new Object[] {
            parent, new Integer(0)
                     }, new Class[] {
                            GraphDataNode.class, Integer.TYPE
                                     });
    }


    /**
     * getMethod finds only public methods with exactly these parameter types. An exception thrown
     * inside the method arrives wrapped in InvocationTargetException and is swallowed like a
     * missing method; either way null is returned.
     */
    private Object invokeMethod(Object object, String methodName, Object[] parameters,
            Class[] classes) {
        Class memberClass;
        Object returnVal = null;

        try {
            memberClass = object.getClass();

            Method method = memberClass.getMethod(methodName, classes);

            returnVal = method.invoke(object, parameters);
        }catch (NoSuchMethodException ns) {
        }catch (InvocationTargetException ite) {
        }catch (IllegalAccessException iae) {
        }
        return returnVal;
    }


    /**
     * Returns exactly fieldCount fields, with empty strings for missing ones, so callers test
     * length() instead of null. There is no quoting, so text commas must already be escaped as
     * &comma or \c. Callers size fieldCount to the most fields a line of that kind may hold.
     */
    private String[] splitCsv(String line, int fieldCount) {
        int i;
        int j;
        String[] parts;

        parts = new String[fieldCount];

        for (j = 0; j < fieldCount; j++) { // fill with empty strings
            parts[j] = "";
        }
        i = 0;

        // Each pass takes the text up to the next comma into the next slot. With 3 fields, "a,,b"
        // gives "a", "" and "b", and "a" gives "a", "" and "".
        while (true) {
            int index = line.indexOf(',');

            if (index == -1) {
                parts[i] = line;
                break;
            }
            else {
                parts[i] = line.substring(0, index);
                line = line.substring(index + 1, line.length());
            }
            i++;
        }
        return parts;
    }


    /**
     * Entries are hex RGB separated by commas, so "FF0000,00FF00" fills indexes 0 and 1. A bad
     * entry warns and the map keeps the entries parsed before it; 30 is only the initial capacity.
     */
    private Vector parseColorMap(String string)
            throws IOException {
        Vector colMap = new Vector(30);
        
        try {
            while (true) {
                int index = string.indexOf(',');

                if (index == -1) {
                    colMap.addElement(
                            new Color(Integer.parseInt(string, 16)));
                    break;
                }
                else {
                    colMap.addElement(new Color(
                            Integer.parseInt(string.substring(0, index), 16)));
                    string = string.substring(index + 1, string.length());
                }
            }
        }
        catch (NumberFormatException nfe) {
            warning(WARNING_EXPECTING_NUMBER + " at:" + string);
        }

        return colMap;
    }


    private String unescapeText(String line) {
        StringBuffer s = new StringBuffer(100);

        // Version 1 has a single escape: every "&comma", six characters long, becomes ',', so
        // "a&commab" gives "a,b".
        if (!isVersion2) {
            int index = 0;

            if (line.indexOf("&comma") == -1) { // NOI18N
                return line;
            }

            while ((index = line.indexOf("&comma")) != -1) { // NOI18N
                s.append(line.substring(0, index)).append(","); // NOI18N
                line = line.substring(index + 6, line.length());
            }

            s.append(line);
        }
        else {
            // escaped text:
            // '\\' -> "\", '\c' -> ",", '\s' -> ";", '\n' -> line separator, '\b' -> "["
            if (line.indexOf('\\') == -1) { // NOI18N
                return line;
            }

            StringBuffer sb = new StringBuffer(line);
            int offset = 0;

            while (offset < sb.length()) {
                char c = sb.charAt(offset);

                // A backslash and the character after it are both consumed: "a\cb" gives "a,b". An
                // unknown pair such as "\x" drops both characters.
                if (c == '\\') { // NOI18N
                    c = sb.charAt(++offset);
                    if (c == '\\') { // NOI18N
                        s.append("\\"); // NOI18N
                    }
                    else if (c == 'c') { // NOI18N
                        s.append(","); // NOI18N
                    }
                    else {
                        if (c == 's') { // NOI18N
                            s.append(";"); // NOI18N
                        }
                        else if (c == 'n') { // NOI18N
                            s.append(LINE_SEPARATOR);
                        }
                        else if (c == 'b') {
                            s.append("["); // NOI18N
                        }
                    }

                    // unknown escape sequences are dropped
                }
                else
                {
                    s.append(c);
                }
                offset++;
            }
        }
        return s.toString();
    }


    /**
     * With a colormap the content is a decimal index, so "2" picks the third entry; without one it
     * is hex RGB, so "FF8800" gives an opaque color. A bad number or an out-of-range index warns
     * and returns null.
     */
    private Color parseColor(String content)
            throws IOException {
        Color nodeColor = null;

        try {
            if (colorMap != null) { // if there is a colormap
                // the content is an index into the colormap
                nodeColor = (Color) (colorMap.elementAt(Integer.parseInt(content)));
            }
            else { // decode hex color
                nodeColor = new Color(Integer.parseInt(content, 16));
            }
        }catch (NumberFormatException e) {
            warning(WARNING_EXPECTING_NUMBER + ": " + content);
        }catch (ArrayIndexOutOfBoundsException e) {
            warning(WARNING_COLORMAP_INDEX + ": " + content);
        }

        return nodeColor;
    }


    /**
     * Walks the painter's class chain upward to the first known painter class: MinPainter gives
     * MIN_TREE_TYPE, StdPainter STD_TREE_TYPE and StdPainter2 GRAPH_TYPE; any other chain gives
     * NO_TYPE.
     */
    private int getPainterType(Painter currentPainter) {
        int typeCode = NO_TYPE;
        Class painterClass = currentPainter.getClass();
        Class superClass = null;
        String painterName;

        while (painterClass != null) {
            painterName = painterClass.getName();

            if (painterName.equals(MIN_PAINTER_CLASS)) {
                typeCode = MIN_TREE_TYPE;
                break;
            }
            else if (painterName.equals(STD_PAINTER_CLASS)) {
                typeCode = STD_TREE_TYPE;
                break;
            }
            else if (painterName.equals(STD_PAINTER2_CLASS)){
                typeCode = GRAPH_TYPE;
                break;
            }
            else {
                superClass = painterClass.getSuperclass();
            }
            painterClass = superClass;
        }
        return typeCode;
    }


    /**
     * In version2 documents, drops everything from the first ';' on.
     */
    private String stripComment(String content) {
        // Version 1 lines are never cut; in version 2 ';' cannot appear as data, which is why
        // unescapeText has \s for it.
        if (!(isVersion2)) {
            return content;
        }

        int index = content.indexOf(";"); // NOI18N

        return (index != -1) ? content.substring(0, index) : content;
    }


    /**
     * Uses the connection's default settings; the read and readTree overloads that call this close
     * the stream.
     */
    private InputStream openStream(URL url)
            throws IOException {
        URLConnection connection = url.openConnection();

        return connection.getInputStream();
    }


    /**
     * These names are compared by exact class name while walking class chains, so subclasses are
     * matched through their superclasses.
     */
    private static final String MIN_TREE_MODEL_CLASS =
            "com.taltarix.st.MinTreeDataModel"; // NOI18N
    private static final String STD_TREE_MODEL_CLASS =
            "com.taltarix.st.StdTreeDataModel"; // NOI18N
    private static final String STD_GRAPH_MODEL_CLASS =
            "com.taltarix.st.StdGraphDataModel"; // NOI18N

    private static final String MIN_TREE_NODE_CLASS =
            "com.taltarix.st.MinTreeDataNode"; // NOI18N
    private static final String STD_TREE_NODE_CLASS =
            "com.taltarix.st.StdTreeDataNode"; // NOI18N
    private static final String STD_GRAPH_NODE_CLASS =
            "com.taltarix.st.StdGraphDataNode"; // NOI18N

    private static final String MIN_PAINTER_CLASS =
            "com.taltarix.st.MinPainter"; // NOI18N
    private static final String STD_PAINTER_CLASS =
            "com.taltarix.st.StdPainter"; // NOI18N
    private static final String STD_PAINTER2_CLASS =
            "com.taltarix.st.StdPainter2"; // NOI18N
    /**
     * Global keys are matched case-sensitively against these lowercase names.
     */
    private static final String SECTION_HEADER = "header"; // NOI18N
    private static final String SECTION_LAYOUT_PROPS =
            "layoutprops"; // NOI18N
    private static final String SECTION_PAINT_PROPS =
            "paintprops"; // NOI18N
    private static final String SECTION_DEFAULT_PROPS =
            "defaultprops"; // NOI18N
    private static final String SECTION_CAPTION = "caption"; // NOI18N
    private static final String SECTION_CAPTION_FONT =
            "captionfont"; // NOI18N
    private static final String SECTION_TEXT_FONT =
            "textfont"; // NOI18N
    private static final String SECTION_COLORMAP = "colormap"; // NOI18N
    private static final String SECTION_BASE_CONTENT_URL =
            "basecontenturl"; // NOI18N
    private static final String METHOD_SET_LINK_THICKNESS =
            "setLinkThickness"; // NOI18N
    private static final String METHOD_SET_LINK_STYLE =
            "setLinkStyle"; // NOI18N
    /**
     * A \n escape in version 2 text becomes this platform line separator, so decoded text differs
     * between platforms.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
