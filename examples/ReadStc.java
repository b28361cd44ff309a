import com.taltarix.st.GraphDataNode;
import com.taltarix.st.Link;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdPainter2;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.io.treeids.STCReader;

/**
 * Reads the STC (or HTC) document named on the command line into a StarTree with a StdPainter2
 * and no model, and prints the title, the caption and the node tree with its cross links.
 */
public class ReadStc {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -cp target/classes examples/ReadStc.java FILE");
            System.exit(2);
        }
        StdPainter2 painter = new StdPainter2();
        STCReader reader = new STCReader();
        TreeDataModel model = reader.read(args[0], new StarTree(null, painter), null);

        System.out.println("Title:   " + reader.getDocumentHeader().getTitle());
        System.out.println("Caption: " + painter.getCaption());
        print((TreeDataNode) model.getRoot(), "");
    }

    private static void print(TreeDataNode node, String indent) {
        StringBuilder line = new StringBuilder(indent).append(node.getNodeData().getText());

        if (node instanceof GraphDataNode) {
            for (Link crossLink : ((GraphDataNode) node).getCrossLinks()) {
                line.append("  (cross link from ")
                    .append(crossLink.getLinkParent().getNodeData().getText()).append(')');
            }
        }
        System.out.println(line);
        for (int i = 0; i < node.getChildCount(); i++) {
            print((TreeDataNode) node.getChildAt(i), indent + "    ");
        }
    }
}
