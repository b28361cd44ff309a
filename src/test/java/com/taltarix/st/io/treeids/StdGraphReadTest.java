/*
 * Checks which model and node classes STCReader builds, and what the standard and graph classes
 * take from a document. This covers preserved ids, cross links and the reverse flag, rejected
 * links, surrogate data from node rows and external rows, and the settings that standard painters
 * read. TREE is a shared three-row document, and readTree reads it with a null model so that the
 * reader picks the model class.
 */
package com.taltarix.st.io.treeids;

import static com.taltarix.st.io.treeids.STCReaderTest.TO_PARENT;
import static com.taltarix.st.io.treeids.STCReaderTest.child;
import static com.taltarix.st.io.treeids.STCReaderTest.commas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltarix.st.GraphDataNode;
import com.taltarix.st.Link;
import com.taltarix.st.LinkData;
import com.taltarix.st.MinTreeDataModel;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdGraphDataModel;
import com.taltarix.st.StdGraphDataNode;
import com.taltarix.st.StdPainter;
import com.taltarix.st.StdPainter2;
import com.taltarix.st.StdTreeDataModel;
import com.taltarix.st.StdTreeDataNode;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * The jobs that the standard and graph classes carry, each through STCReader.
 */
public class StdGraphReadTest {

    /**
     * Root r, with a and b as its children in row order.
     */
    static final String TREE = "STC=2.0\n[nodes]\nr,R\na,A" + TO_PARENT + "r\nb,B" + TO_PARENT + "r\n";

    /**
     * Passes a null model, so the model class depends on the root object given, or on none when
     * root is null.
     */
    static TreeDataModel readTree(String doc, Object root) throws IOException {
        return new STCReader().readTree(new StringReader(doc), null, root);
    }

    /**
     * Checks every link field and that the link's parent is the very same node object.
     */
    static void assertLink(Link link, TreeDataNode parent, Color color, int style, int thickness,
            String data, double length) {
        LinkData d = link.getLinkData();
        assertSame(parent, link.getLinkParent());
        assertEquals(color, d.getLinkColor());
        assertEquals(style, d.getLinkStyle());
        assertEquals(thickness, d.getLinkThickness());
        assertEquals(data, d.getLinkClientData());
        assertEquals(length, d.getLinkLength(), 0);
    }

    @Test
    public void modelClassFollowsRootObject() throws IOException {
        // With no root object, the reader builds a graph model and uses graph nodes throughout.
        TreeDataModel graph = readTree(TREE, null);
        assertEquals(StdGraphDataModel.class, graph.getClass());
        assertEquals(StdGraphDataNode.class, graph.getRoot().getClass());
        assertEquals(StdGraphDataNode.class, child(graph.getRoot(), 1).getClass());

        // A standard tree root yields a standard tree model that keeps that root and gives its
        // children the same class.
        StdTreeDataNode root = new StdTreeDataNode();
        TreeDataModel tree = readTree(TREE, root);
        assertEquals(StdTreeDataModel.class, tree.getClass());
        assertSame(root, tree.getRoot());
        assertEquals(StdTreeDataNode.class, child(root, 0).getClass());
    }

    @Test
    public void preservedIdsAreKeptByTheModel() throws IOException {
        for (TreeDataNode root : new TreeDataNode[] {new StdTreeDataNode(), new StdGraphDataNode()}) {
            STCReader reader = new STCReader();
            // With preserved ids, the model maps each document id to its node and back, for both
            // root kinds.
            reader.setPreserveNodeIds(true);
            StdTreeDataModel model = (StdTreeDataModel) reader.readTree(new StringReader(TREE), null, root);
            TreeDataNode b = child(root, 1);
            assertSame(b, model.getNode("b"));
            assertEquals("b", model.getNodeID(b));
            assertSame(root, model.getNode("r"));
        }
        // Without setPreserveNodeIds, the model keeps no ids.
        assertNull(((StdTreeDataModel) readTree(TREE, null)).getNode("b"));
        // A model without getNodeID gives no id, however often it is asked.
        NodeIdMap ids = new ReflectiveNodeIdMap(new MinTreeDataModel() {
            public void putID(TreeDataNode n, String id) {
            }
        });
        TreeDataNode b = new StdTreeDataNode();
        ids.put("b", b);
        assertNull(ids.getId(b));
        assertNull(ids.getId(b));
    }

    @Test
    public void graphLinksAndReverseFlag() throws IOException {
        // In c's row, parent a is followed by colour, style, thickness, data and length, then an
        // empty field, then a cross-link parent b with its own five fields. A trailing 1, in e's
        // row and in the r,d link, is the reverse flag.
        String doc = TREE
                + "c,C" + TO_PARENT + "a,FF0000,1,2,up,1.5,,b,00FF00,3,4,side,2.5\n"
                + "d,D" + TO_PARENT + "a\n"
                + "e,E" + TO_PARENT + "a,,,,,,,b,,,,,,1\n"
                + "[links]\n"
                + "r,c,0000FF,5,6,7.5,text,0\n"
                + "r,d,,,,,,1\n";
        StdGraphDataModel model = new StdGraphDataModel();
        assertSame(model, new STCReader().read(new StringReader(doc), new StarTree(model, new StdPainter2()), null));
        TreeDataNode r = (TreeDataNode) model.getRoot();
        TreeDataNode a = child(r, 1);
        TreeDataNode b = child(r, 2);

        // c stays under a, and its cross links come in order: first the one from its node row,
        // then the one from [links].
        GraphDataNode c = (GraphDataNode) child(a, 0);
        assertEquals("C", c.getNodeData().getText());
        assertLink(c.getLink(), a, Color.RED, 1, 2, "up", 1.5);
        List<Link> cross = c.getCrossLinks();
        assertEquals(2, cross.size());
        assertLink(cross.get(0), b, Color.GREEN, 3, 4, "side", 2.5);
        assertLink(cross.get(1), r, Color.BLUE, 5, 6, "text", 7.5);

        // The reversed r,d link moves d under r as its first child, and its former parent a
        // becomes its cross-link parent.
        GraphDataNode d = (GraphDataNode) child(r, 0);
        assertEquals("D", d.getNodeData().getText());
        assertSame(a, d.getCrossLinks().get(0).getLinkParent());

        // e's reverse flag swaps in the same way: b becomes its tree parent and a its cross-link
        // parent.
        GraphDataNode e = (GraphDataNode) child(b, 0);
        assertEquals("E", e.getNodeData().getText());
        assertSame(b, e.getLink().getLinkParent());
        assertSame(a, e.getCrossLinks().get(0).getLinkParent());
        // After d and e leave, a keeps only c.
        assertEquals(1, a.getChildCount());
    }

    @Test
    public void treeModelGivesDetachedLinkForChildWithParent() throws IOException {
        final Link[] seen = new Link[1];
        // The hook override skips the base link parsing and only captures the Link.
        STCReader reader = new STCReader() {
            protected void parseLinkElement(Link link, String line) {
                seen[0] = link;
            }
        };
        StdTreeDataNode r = new StdTreeDataNode();
        // With a tree model, linking b to a, which already has parent r, gives the hook a Link
        // from b that is never attached.
        reader.readTree(new StringReader(TREE + "[links]\nb,a,0000FF\n"), null, r);

        TreeDataNode a = child(r, 0);
        assertSame(r, a.getParent());
        assertSame(r, a.getLink().getLinkParent());
        // b gains no child and a stays under r; the link's colour is null because the override
        // never parsed the row's fields.
        assertEquals(0, child(r, 1).getChildCount());
        assertSame(child(r, 1), seen[0].getLinkParent());
        assertNull(seen[0].getLinkData().getLinkColor());
    }

    @Test
    public void linkThatExistsOrMakesCycleFails() throws IOException {
        // r,a repeats an existing link, a,r makes a cycle and a,a links a node to itself, and each
        // fails with the same message.
        for (String link : new String[] {"r,a", "a,r", "a,a"}) {
            try {
                readTree(TREE + "[links]\n" + link + "\n", null);
                fail("expected an IOException for the link " + link);
            } catch (IOException expected) {
                assertTrue(expected.getMessage().startsWith("Error: Can't link nodes, invalid link cycles"));
            }
        }
        STCReader fatal = new STCReader();
        fatal.setSeverityLevel(STCReader.SEVERITY_LEVEL_FATAL);
        // At FATAL the rejected link is skipped, so r stays parentless and gets no cross link.
        TreeDataModel model = fatal.readTree(new StringReader(TREE + "[links]\na,r\n"), null, null);
        assertNull(((TreeDataNode) model.getRoot()).getParent());
        assertEquals(0, ((GraphDataNode) model.getRoot()).getCrossLinks().size());
    }

    @Test
    public void surrogateDataFromNodeFieldsAndExternalNodes() throws IOException {
        // commas(16) puts Vault in field 17, level 3 in field 18 and password flag 0 in field 19,
        // with parent r in field 20; an external row gives id, name, level and password flag.
        String doc = "STC=2.0\n[nodes]\nr,R\n"
                + "a,A" + commas(16) + "Vault,3,0,r\n"
                + "b,B" + TO_PARENT + "r\n"
                + "[links]\n[externalnodes]\nb,Archive,2,1\n";
        StdTreeDataNode r = new StdTreeDataNode();
        readTree(doc, r);
        StdTreeDataNode a = (StdTreeDataNode) child(r, 0);
        StdTreeDataNode b = (StdTreeDataNode) child(r, 1);
        assertEquals("Vault", a.getSurrogateName());
        assertEquals(3, a.getSurrogateLevel());
        assertEquals(false, a.isSurrogatePasswordRequired());
        assertEquals("Archive", b.getSurrogateName());
        assertEquals(2, b.getSurrogateLevel());
        assertEquals(true, b.isSurrogatePasswordRequired());

        // Version 1 external rows name nodes by row index and use one number for both values: 20
        // gives level 2 without a password, 1 gives level 0 with one, and 0 gives level 1 with
        // one.
        String v1 = "HTC=1.0\n[nodes]\nR\nA\nB\nC\n[links]\n0,1\n0,2\n0,3\n"
                + "[externalnodes]\n1,Both,20\n2,Local,1\n3,Plain,0\n";
        StdGraphDataNode root = new StdGraphDataNode();
        readTree(v1, root);
        int[] levels = {2, 0, 1};
        boolean[] passwords = {false, true, true};
        for (int i = 0; i < 3; i++) {
            StdTreeDataNode n = (StdTreeDataNode) child(root, i);
            assertEquals(levels[i], n.getSurrogateLevel());
            assertEquals(passwords[i], n.isSurrogatePasswordRequired());
        }
    }

    @Test
    public void standardPaintersTakeTheirSettings() throws IOException {
        // The paintprops and defaultprops fields beyond those of the minimal painter carry the
        // standard painters' settings, and node field 12 sets the child-count estimate.
        String doc = "STC=2.0\n"
                + "paintprops=1,FFFFFF,0,,,1,,,,,,111111,,222222,333333,444444,5,6,7,8,9,10,11,12,bg.png,13,14\n"
                + "defaultprops=FF0000,00FF00,0000FF,3,4,555555,666666,777777,888888,999999,AAAAAA\n"
                + "caption=Cap,2\n"
                + "[nodes]\nr,R,,,,,,,,,,,9\n";
        StdPainter2 painter2 = new StdPainter2();
        for (StdPainter p : new StdPainter[] {new StdPainter(), painter2}) {
            // Given a null model, the StarTree gets its model from the reader, and the same
            // document is read into each painter.
            TreeDataModel model = new STCReader().read(new StringReader(doc), new StarTree(null, p), null);
            assertEquals(9, ((StdTreeDataNode) model.getRoot()).getChildCountEst());
            assertEquals(2, p.getCaptionLocation());
            assertEquals(true, p.isShowNodeArea());
            assertEquals(new Color(0x111111), p.getSpotlightColor());
            assertEquals(new Color(0x222222), p.getSelectionColor());
            assertEquals(new Color(0x333333), p.getCloneHighlightColor());
            assertEquals(new Color(0x444444), p.getCloneBorderColor());
            assertEquals(5, p.getHorizontalNodeMargin());
            assertEquals(6, p.getVerticalNodeMargin());
            assertEquals(7, p.getLabelAlignment());
            assertEquals(8, p.getSelectionBorderWidth());
            assertEquals(9, p.getIconAlignment());
            assertEquals(10, p.getNodeStatusWidth());
            assertEquals(11, p.getStatusAndIconLocation());
            assertEquals(12, p.getUseForTinyNodeColor());
            assertEquals("bg.png", p.getBackgroundImageName());
            assertEquals(13, p.getBackgroundImageLocation());
            assertEquals(14, p.getBackgroundStyle());
            assertEquals(new Color(0x555555), p.getQuantityColor());
            assertEquals(new Color(0x666666), p.getRootNodeColor());
            assertEquals(new Color(0x777777), p.getNodeStatusColor());
            assertEquals(new Color(0x888888), p.getCueColor());
            assertEquals(new Color(0x999999), p.getCueBackgroundColor());
            assertEquals(new Color(0xAAAAAA), p.getQuantityOutlineColor());
        }
        // The link style and thickness from defaultprops fields 4 and 5 are checked only on
        // StdPainter2.
        assertEquals(3, painter2.getLinkStyle());
        assertEquals(4, painter2.getLinkThickness());
        // A field that is no number warns, as each other number field does, and the read goes on.
        StdPainter p = new StdPainter();
        // Three number fields are replaced with x; the read still finishes and sets the image name
        // that lies between them.
        new STCReader().read(new StringReader(doc.replace(",12,bg.png,13,14", ",x,bg.png,x,x")),
                new StarTree(null, p), null);
        assertEquals("bg.png", p.getBackgroundImageName());
    }
}
