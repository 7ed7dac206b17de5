/*
 * Runs Main on a three-population network and checks the printed layout: distinct node positions
 * off the origin, two differing A-to-B paths, and C's projection with no destination.
 */
package WeldeTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

// Runs the program's start in target/, where the build puts jarinspector.jar.
public class MainTest {
    @Test
    public void laysOutEveryPopulationAndProjection() throws Exception {
        File network=File.createTempFile("network",".xml");
        FileWriter writer=new FileWriter(network);
        writer.write("<network><population name=\"A\"/><population name=\"B\"/><population name=\"C\"/>"
            +"<projection source=\"net.elements.A.cell\" dest=\"B\"/>"
            +"<projection source=\"A\" dest=\"net.elements.B.cell\"/>"
            +"<projection source=\"C\"/></network>");
        writer.close();
        // A layout left by an earlier run would hide a run that wrote none.
        new File("Netdesc.prj").delete();
        ByteArrayOutputStream printed=new ByteArrayOutputStream();
        PrintStream out=System.out;
        System.setOut(new PrintStream(printed,true));
        try {
            Main.main(new String[] {network.getPath()});
        }
        finally {
            // Restoring System.out in finally keeps a failing run from leaving later output
            // captured.
            System.setOut(out);
            network.delete();
        }
        String text=printed.toString();
        HashSet positions=new HashSet();
        for(String name : new String[] {"A","B","C"}) {
            // The 120.0x60.0 size is the stub's box size, and group 1 captures the printed
            // position.
            Matcher node=Pattern.compile("node "+name+" at (\\(.*\\)) size 120.0x60.0").matcher(text);
            assertTrue(text,node.find());
            positions.add(node.group(1));
        }
        // The stub places boxes from 40 upward, so (0.0,0.0) would be NodePopulation's default,
        // meaning no layout reached that node.
        assertFalse(positions.contains("(0.0,0.0)"));
        assertEquals(3,positions.size());
        Vector paths=new Vector();
        // Both projections must show as A->B, although one names its source and the other its dest
        // by a dotted path.
        Matcher link=Pattern.compile("link A->B path((?: \\(\\d+,\\d+\\))*) colour").matcher(text);
        while(link.find())
            paths.add(link.group(1).trim());
        assertEquals(2,paths.size());
        for(int i=0;i<2;i++)
            assertEquals(3,((String)paths.get(i)).split(" ").length);
        // The stub bends each field 20 units further down by its index, so the two A-to-B links
        // get different bends.
        assertNotEquals(paths.get(0),paths.get(1));
        // C's projection has no dest attribute, so its end is null and its path stays empty.
        assertTrue(text,text.contains("link C->null path colour"));
        assertFalse(new File("Temp").exists());
        assertFalse(new File("Netdesc.jar").exists());
    }
}
