/*
 * Drives STCReader over documents built in memory and checks what lands in the StarTree, the
 * painter, the model, the nodes and the document header. Each document starts with a version line
 * and then has key=value global lines. After those come [nodes], [links] and [externalnodes]
 * sections, whose rows are comma-separated fields in a fixed order. The tests cover the version 2
 * and version 1 formats, header parsing, gzip and text encodings, severity levels, streaming
 * listener events and the subclass hooks. The helpers commas, child and TO_PARENT are also
 * imported by StdGraphReadTest.
 */
package com.taltarix.st.io.treeids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.taltarix.st.Link;
import com.taltarix.st.LinkData;
import com.taltarix.st.MinPainter;
import com.taltarix.st.MinTreeDataModel;
import com.taltarix.st.MinTreeDataNode;
import com.taltarix.st.NodeData;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdTreeDataModel;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.io.DocumentHeader;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

/**
 * The jobs that the minimal classes carry, each through STCReader as a caller uses it.
 */
public class STCReaderTest {

    /** Nineteen commas: after a node's text (field 1), the next value is its parent (field 20). */
    static final String TO_PARENT = commas(19);

    /**
     * Returns a run of n commas, or "" when n is zero or less; documents use it to skip empty
     * fields so that a value lands in a chosen field.
     */
    static String commas(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(',');
        }
        return s.toString();
    }

    /**
     * Casts both the parent and the result, so a test can walk a tree straight from the Object
     * that getRoot returns; a non-TreeDataNode parent throws ClassCastException.
     */
    static TreeDataNode child(Object parent, int index) {
        return (TreeDataNode) ((TreeDataNode) parent).getChildAt(index);
    }

    @Test
    public void readsVersion2DocumentIntoStarTree() throws IOException {
        // Each global line's fields map in order onto the asserted setters below. For example,
        // layoutprops 2.5,0,3,0.25,90,1,2,40 gives stretch 2.5, not clockwise (0), style 3,
        // fraction 0.25, orientation 90, custom link length (1), graph mode 2 and radius 40. In
        // the node row \c, \s and \\ stand for comma, semicolon and backslash, and the text after
        // " ; " is a comment.
        String doc = "STC=2.0\n"
                + "layoutprops=2.5,0,3,0.25,90,1,2,40\n"
                + "paintprops=1F,FFFFFF,,2,1,,1,3,12,00FF00,0000FF,,40\n"
                + "defaultprops=FF0000,00FF00,0000FF,,,,123456\n"
                + "caption=My caption,2\n"
                + "captionfont=Serif,14,1,1\n"
                + "textfont=Monospaced,10.5,0,1\n"
                + "colormap=FF0000,00FF00,0000FF\n"
                + "[nodes]\n"
                + "r,Root\n"
                + "c,Te\\cxt\\s1\\\\,Tip,http://x/,1,2.5,thumb.png,icon.png,2,0,Second,client,7,0,1,2,0"
                + ",,,,r,2,3,4,link data,1.5 ; a comment\n";
        MinTreeDataModel model = new MinTreeDataModel();
        // The root is kept so the test can show that read replaces it when no root is passed.
        Object oldRoot = model.getRoot();
        MinPainter painter = new MinPainter();
        StarTree tree = new StarTree(model, painter);

        // read hands back the model the StarTree already holds rather than a new one.
        assertSame(model, new STCReader().read(new StringReader(doc), tree, null));

        assertEquals(2.5, tree.getStretchFactor(), 0);
        assertEquals(false, tree.isLayoutClockwise());
        assertEquals(3, tree.getLayoutStyle());
        assertEquals(0.25, tree.getLayoutFraction(), 0);
        assertEquals(90, tree.getLayoutOrientation(), 0);
        assertEquals(true, tree.isUseCustomLinkLength());
        assertEquals(2, tree.getGraphMode());
        assertEquals(40, tree.getCrossLinkVisibilityRadius(), 0);

        // A hex field in paintprops is a colour, so FFFFFF gives white; empty fields are left
        // alone, which is why those positions go unasserted.
        assertEquals(0x1F, painter.getStyle());
        assertEquals(Color.WHITE, painter.getBackgroundColor());
        assertEquals(2, painter.getLinkShape());
        assertEquals(1, painter.getNodeArrangement());
        assertEquals(1, painter.getTextToDisplay());
        assertEquals(3, painter.getTextSizeMode());
        assertEquals(12, painter.getNChars());
        assertEquals(Color.GREEN, painter.getCaptionColor());
        assertEquals(Color.BLUE, painter.getHighlightColor());
        assertEquals(40, painter.getMaxChars());
        assertEquals(Color.RED, painter.getNodeColor());
        assertEquals(Color.GREEN, painter.getTextColor());
        assertEquals(Color.BLUE, painter.getLinkColor());
        assertEquals(new Color(0x123456), painter.getRootNodeColor());
        assertEquals("My caption", painter.getCaption());
        // The captionfont fields are name, size, bold flag and italic flag, so 1,1 gives
        // BOLD|ITALIC.
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), painter.getCaptionFont());
        // The textfont size 10.5 is compared with an int-size Font of 10, and its 0,1 flags give
        // italic only.
        assertEquals(new Font("Monospaced", Font.ITALIC, 10), painter.getFont());

        TreeDataNode root = (TreeDataNode) model.getRoot();
        // The root is a new node because read was given null for the root argument.
        assertNotSame(oldRoot, root);
        assertEquals("Root", root.getNodeData().getText());
        assertEquals(1, root.getChildCount());
        TreeDataNode c = child(root, 0);
        NodeData d = c.getNodeData();
        // The \c, \s and \\ escapes from the row are decoded here.
        assertEquals("Te,xt;1\\", d.getText());
        assertEquals("Tip", d.getTooltipText());
        assertEquals("http://x/", d.getContentURL());
        // A colour field in a node row is a zero-based index into the colormap line: 1 picks its
        // second entry (green), 2 blue and 0 red.
        assertEquals(Color.GREEN, d.getNodeColor());
        assertEquals(Float.valueOf(2.5f), d.getQuantityValue());
        assertEquals("thumb.png", d.getThumbnailName());
        assertEquals("icon.png", d.getIconName());
        assertEquals(Color.BLUE, d.getTextColor());
        assertEquals(Color.RED, d.getQuantityColor());
        assertEquals("Second", d.getText2());
        assertEquals("client", d.getNodeClientData());
        assertEquals(Color.RED, d.getTinyNodeColor());
        assertEquals(Color.GREEN, d.getStatusColor());
        assertEquals(Color.BLUE, d.getCueColor());
        assertEquals(Color.RED, d.getCueBackgroundColor());
        // The fields after the parent id (field 20) describe the link to that parent: colour index
        // 2, style 3, thickness 4, client data and length 1.5.
        LinkData l = c.getLink().getLinkData();
        assertSame(root, c.getLink().getLinkParent());
        assertEquals(Color.BLUE, l.getLinkColor());
        assertEquals(3, l.getLinkStyle());
        assertEquals(4, l.getLinkThickness());
        assertEquals("link data", l.getLinkClientData());
        assertEquals(1.5, l.getLinkLength(), 0);
    }

    @Test
    public void readTreeFillsGivenRootOrReplacesModelRoot() throws IOException {
        // Leaf names "sub" as its parent and sub has none, so sub becomes the root of what is
        // read.
        String doc = "STC=2.0\n[nodes]\nsub,Sub\nleaf,Leaf" + TO_PARENT + "sub\n";
        MinTreeDataModel model = new MinTreeDataModel();
        MinTreeDataNode top = (MinTreeDataNode) model.getRoot();
        MinTreeDataNode given = new MinTreeDataNode();
        top.add(given);

        // With a non-null root, the document fills that node in place and the model keeps its own
        // root.
        assertSame(model, new STCReader().readTree(new StringReader(doc), model, given));
        assertSame(top, model.getRoot());
        assertEquals("Sub", given.getNodeData().getText());
        assertEquals("Leaf", child(given, 0).getNodeData().getText());

        // With a null root, the reader builds a new root and installs it as the model's root.
        new STCReader().readTree(new StringReader(doc), model, null);
        assertNotSame(top, model.getRoot());
        assertEquals("Sub", ((TreeDataNode) model.getRoot()).getNodeData().getText());
        assertEquals(1, ((TreeDataNode) model.getRoot()).getChildCount());
    }

    @Test
    public void readsVersion1Document() throws IOException {
        // The version 1 header has the same field order as version 2, so base/ is the base content
        // URL.
        String head = "HTC=1.0\nheader=Old,,,,,base/,\n";
        // Version 1 node rows carry only text, with &comma for a comma and ';' left literal. Its
        // link rows name nodes by zero-based row index as parent,child, and an optional third
        // field gives a hex colour.
        String doc = head
                + "basecontenturl=other/\n"
                + "paintprops=1,FFFFFF,,,,,,,,00FF00\n"
                + "[nodes]\n"
                + "Top&comma level\n"
                + "A;B\n"
                + "C\n"
                + "[links]\n"
                + "0,1,FF0000\n"
                + "1,2\n";
        MinPainter painter = new MinPainter();
        STCReader reader = new STCReader();
        TreeDataModel model = reader.read(new StringReader(doc), new StarTree(new MinTreeDataModel(), painter), null);

        assertEquals(0xB001, painter.getStyle());
        // In version 1, the tenth paintprops field sets the root node colour, where version 2 uses
        // it for the caption colour.
        assertEquals(Color.GREEN, painter.getRootNodeColor());
        // In version 1, a basecontenturl line overrides the header's base URL.
        assertEquals("other/", reader.getDocumentHeader().getBaseContentURL());
        TreeDataNode root = (TreeDataNode) model.getRoot();
        assertEquals("Top, level", root.getNodeData().getText());
        TreeDataNode a = child(root, 0);
        assertEquals("A;B", a.getNodeData().getText());
        assertEquals(Color.RED, a.getLink().getLinkData().getLinkColor());
        assertEquals("C", child(a, 0).getNodeData().getText());

        // The header is rebuilt on each read, so without the override line the URL falls back to
        // the header's base/.
        reader.readTree(new StringReader(head + "[nodes]\nTop\n"), null, new MinTreeDataNode());
        assertEquals("base/", reader.getDocumentHeader().getBaseContentURL());
    }

    @Test
    public void documentHeader() throws IOException {
        // The header fields are title, description, author, version, a fourteen-digit timestamp,
        // base content URL and base image URL. In version 2 the header's URL wins over the later
        // basecontenturl line.
        String doc = "STC=2.0\nheader=Title\\c more,Desc,Author,1.2,20261217093005,content/,images/\n"
                + "basecontenturl=ignored/\n[nodes]\nr,R\n";
        STCReader reader = new STCReader();
        reader.readTree(new StringReader(doc), new MinTreeDataModel(), null);

        DocumentHeader h = reader.getDocumentHeader();
        assertEquals("Title, more", h.getTitle());
        assertEquals("Desc", h.getDescription());
        assertEquals("Author", h.getAuthor());
        assertEquals("1.2", h.getVersion());
        assertEquals("content/", h.getBaseContentURL());
        assertEquals("images/", h.getBaseImageURL());
        // The expected date comes from a cleared GMT Calendar, so milliseconds are zero and the
        // local zone plays no part.
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(2026, Calendar.DECEMBER, 17, 9, 30, 5);
        assertEquals(gmt.getTime(), h.getDate());

        // A date field too short to be a full timestamp leaves the date null without failing the
        // read.
        reader.readTree(new StringReader("STC=2.0\nheader=T,,,,2026\n[nodes]\nr,R\n"), new MinTreeDataModel(), null);
        assertNull(reader.getDocumentHeader().getDate());
    }

    /**
     * Reads the bytes through the InputStream overload into a fresh root with a null model, and
     * returns the root's text.
     */
    static String readText(byte[] bytes, STCReader reader) throws IOException {
        TreeDataModel model = reader.readTree(new ByteArrayInputStream(bytes), null, new MinTreeDataNode());
        return ((TreeDataNode) model.getRoot()).getNodeData().getText();
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] ab = new byte[a.length + b.length];
        System.arraycopy(a, 0, ab, 0, a.length);
        System.arraycopy(b, 0, ab, a.length, b.length);
        return ab;
    }

    @Test
    public void inputForms() throws IOException {
        // The non-ASCII letters in the body make any wrong decoding visible in the text.
        String body = "\n[nodes]\nr,Gr\u00fc\u00dfe\n";
        byte[] utf8 = ("STC=2.0,UTF-8" + body).getBytes("UTF-8");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(utf8);
        gzip.close();

        // The gzip wrapper is recognised from the stream itself, and the charset named after the
        // comma in the version line decodes the text.
        assertEquals("Gr\u00fc\u00dfe", readText(zipped.toByteArray(), new STCReader()));
        // A leading UTF-8 byte-order mark selects UTF-8 even though no encoding is named.
        assertEquals("Gr\u00fc\u00dfe", readText(concat(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF},
                ("STC=2.0" + body).getBytes("UTF-8")), new STCReader()));
        // A UTF-16BE byte-order mark is recognised the same way.
        assertEquals("Gr\u00fc\u00dfe", readText(("\uFEFFSTC=2.0" + body).getBytes("UTF-16BE"), new STCReader()));
        assertEquals("Gr\u00fc\u00dfe", readText(("STC=2.0,ISO-8859-1" + body).getBytes("ISO-8859-1"),
                new STCReader()));

        STCReader latin1 = new STCReader();
        // setEncoding gives the charset to use when the document neither names one nor starts with
        // a mark.
        latin1.setEncoding("ISO-8859-1");
        assertEquals("Gr\u00fc\u00dfe", readText(("STC=2.0" + body).getBytes("ISO-8859-1"), latin1));
        // a comma that ends the first line names no encoding
        assertEquals("Gr\u00fc\u00dfe", readText(("STC=2.0," + body).getBytes("ISO-8859-1"), latin1));
    }

    /**
     * Passes only if readTree throws IOException, under whatever severity level the caller set on
     * the reader.
     */
    static void assertReadFails(STCReader reader, String doc) {
        try {
            reader.readTree(new StringReader(doc), new MinTreeDataModel(), null);
            fail("expected an IOException for " + doc);
        } catch (IOException expected) {
            // the severity level asks for it
        }
    }

    @Test
    public void severityLevels() throws IOException {
        // In badNumber the quantity field (field 5) is not a number; in parentLater, c names
        // parent p before p's row appears.
        String badNumber = "STC=2.0\n[nodes]\nr,R,,,,many\n";
        String parentLater = "STC=2.0\n[nodes]\nr,R\nc,C" + TO_PARENT + "p\np,P" + TO_PARENT + "r\n";
        STCReader reader = new STCReader();

        // At the default CRITICAL level, a bad number is tolerated, but a forward parent reference
        // or an unknown version tag fails.
        assertEquals(STCReader.SEVERITY_LEVEL_CRITICAL, reader.getSeverityLevel());
        reader.readTree(new StringReader(badNumber), new MinTreeDataModel(), null);
        assertReadFails(reader, parentLater);
        assertReadFails(reader, "XTC=2.0\n[nodes]\nr,R\n");

        // At WARNING even the bad number fails, while a hex colour and a numeric quantity in a
        // node row read without complaint.
        reader.setSeverityLevel(STCReader.SEVERITY_LEVEL_WARNING);
        reader.readTree(new StringReader("STC=2.0\n[nodes]\nr,R,,,FF0000,1.5\n"), new MinTreeDataModel(), null);
        assertReadFails(reader, badNumber);
        assertReadFails(reader, "XTC=2.0\n[nodes]\nr,R\n");

        // At FATAL only the unknown version tag still fails. The forward reference is resolved
        // once p's row arrives, putting p under r and c under p.
        reader.setSeverityLevel(STCReader.SEVERITY_LEVEL_FATAL);
        reader.readTree(new StringReader(badNumber), new MinTreeDataModel(), null);
        assertReadFails(reader, "XTC=2.0\n[nodes]\nr,R\n");
        TreeDataModel model = reader.readTree(new StringReader(parentLater), new MinTreeDataModel(), null);
        TreeDataNode p = child(model.getRoot(), 0);
        assertEquals("P", p.getNodeData().getText());
        assertEquals("C", child(p, 0).getNodeData().getText());
    }

    @Test
    public void streamingTellsListenersOncePerParentGroup() throws IOException {
        // The rows come grouped by parent: r's children a and b, then a's children c and d, then
        // b's child e.
        String doc = "STC=2.0\n[nodes]\nr,R\n"
                + "a,A" + TO_PARENT + "r\nb,B" + TO_PARENT + "r\n"
                + "c,C" + TO_PARENT + "a\nd,D" + TO_PARENT + "a\ne,E" + TO_PARENT + "b\n";
        final List<String> changed = new ArrayList<String>();
        MinTreeDataModel model = new MinTreeDataModel();
        model.addTreeModelListener(new TreeModelListener() {
            public void treeStructureChanged(TreeModelEvent e) {
                changed.add(((TreeDataNode) e.getTreePath().getLastPathComponent()).getNodeData().getText());
            }
            public void treeNodesChanged(TreeModelEvent e) {
                changed.add("nodes changed");
            }
            public void treeNodesInserted(TreeModelEvent e) {
                changed.add("nodes inserted");
            }
            public void treeNodesRemoved(TreeModelEvent e) {
                changed.add("nodes removed");
            }
        });
        STCReader reader = new STCReader();

        // Without streaming, the read sends the listener no event of any kind.
        reader.readTree(new StringReader(doc), model, model.getRoot());
        assertEquals(new ArrayList<String>(), changed);

        reader.setStreamingData(true);
        // With streaming on, treeStructureChanged fires once for each parent whose group of
        // children was read (R, then A, then B), and no insert, change or remove events are sent.
        reader.readTree(new StringReader(doc), model, model.getRoot());
        assertEquals(java.util.Arrays.asList("R", "A", "B"), changed);
    }

    /**
     * Records each hook call in order without calling super, so the list shows exactly what the
     * reader passes in.
     */
    static class HookedReader extends STCReader {
        final List<String> seen = new ArrayList<String>();

        /**
         * Only unrecognised global keys reach this hook: the header line does not appear in the
         * list, but mykey does.
         */
        protected void parseGlobalSectionElement(String sectionName, String property) {
            seen.add("global " + sectionName + "=" + property);
        }

        /**
         * Called after the node is created, with its text already set, and passed the raw row.
         */
        protected void parseNodeElement(TreeDataNode node, String line) {
            seen.add("node " + node.getNodeData().getText() + ": " + line);
        }

        /**
         * The link's parent is the node named first in the [links] row.
         */
        protected void parseLinkElement(Link link, String line) {
            seen.add("link from " + link.getLinkParent().getNodeData().getText() + ": " + line);
        }

        protected void parseExternalNodeElement(TreeDataNode node, String line) {
            seen.add("external " + node.getNodeData().getText() + ": " + line);
        }
    }

    @Test
    public void subclassHooksSeeEachElement() throws IOException {
        String a = "a,A" + TO_PARENT + "r";
        String doc = "STC=2.0\nheader=T\nmykey=my value\n[nodes]\nr,R\n" + a + "\nb,B" + TO_PARENT + "r\n"
                + "[links]\nb,a\n[externalnodes]\na,Vault,2,0\n";
        StdTreeDataModel model = new StdTreeDataModel();
        HookedReader reader = new HookedReader();
        // At FATAL only fatal problems stop the read.
        reader.setSeverityLevel(STCReader.SEVERITY_LEVEL_FATAL);
        reader.read(new StringReader(doc), new StarTree(model, new MinPainter()), null);

        // The expected order is globals, then node rows in document order, then links, then
        // external nodes, each with its raw line.
        assertEquals(java.util.Arrays.asList("global mykey=my value", "node R: r,R", "node A: " + a,
                "node B: b,B" + TO_PARENT + "r", "link from B: b,a", "external A: a,Vault,2,0"), reader.seen);
    }
}
