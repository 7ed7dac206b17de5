/*
 * Lays out a neural network's populations and projections for display by passing them through
 * external tools. Reshape first builds one NodePopulation per population and groups projections
 * into LinkProjections by source and destination population. It then calls Output on each node,
 * compiles and jars the Temp directory, and runs jarinspector.jar on the jar. The Netdesc.prj XML
 * that follows is walked, and TreatNode and TreatLink copy node positions, sizes and edge points
 * onto the objects held in the two shared tables. Finally every node and link is displayed and the
 * temporary files are removed.
 */
package WeldeTix;

import guikit.GridReshaper;
import guikit.LinkProjection;
import guikit.NodePopulation;
import guikit.RGBColour;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import neuroml.model.network.Network;
import neuroml.model.network.Population;
import neuroml.model.network.Projection;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class JarInspectorReshaper implements GridReshaper {
    /**
     * Maps each population name to its NodePopulation. It is filled before any projection is read,
     * so the names parsed out of projection targets can find their nodes, and TreatNode reads it
     * again during the layout parse.
     */
    Hashtable Nodes=new Hashtable();
    /**
     * Maps a key of the form Temp.<source>+Temp.<dest> to a Vector. Slot 0 holds an Integer
     * counter and the later slots hold the LinkProjections for that pair; TreatLink looks edges up
     * by the same key.
     */
    Hashtable Links=new Hashtable();
    /**
     * Root element of the layout document, set by Reshape once Netdesc.prj has been parsed.
     */
    Element root;
    /**
     * Runs the whole pipeline in a fixed order. The tables must be filled before the layout is
     * parsed, because TreatNode and TreatLink only update entries that already exist and skip
     * names they cannot find.
     */
    public void Reshape(Network net) {
        Population population;
        Projection projection;
        String srcPop=null;
        String dstPop=null;
        NodePopulation src=null,dest=null;
        Vector links;
        for(int i=0;i<net.elements.size();i++) {
            population=(Population)net.elements.elementAt(i);
            Nodes.put(population.getName(),new NodePopulation(population.getName(),population));
        }
        for(int i=0;i<net.projections.size();i++) {
            srcPop=null;dstPop=null; src=null;dest=null;
            projection=(Projection)net.projections.elementAt(i);
            if(projection.source!=null) {
                srcPop=projection.source.getTargetName();
                // Reduces a target name to its population name: the text after the last
                // "elements." and before the next dot. For example, net.elements.Pyr.cells becomes
                // Pyr.cells and then Pyr; a name with neither marker is used whole.
                int dotindex=srcPop.lastIndexOf("elements.");
                if(dotindex!=-1) {
                    srcPop=srcPop.substring(dotindex+9);
                }
                dotindex=srcPop.indexOf('.');
                if(dotindex!=-1) {
                    srcPop=srcPop.substring(0,dotindex);
                }
                // src stays null when no population has that name.
                src=(NodePopulation)Nodes.get(srcPop);
            }
            if(projection.dest!=null) {
                dstPop=projection.dest.getTargetName();
                int dotindex=dstPop.lastIndexOf("elements.");
                if(dotindex!=-1) {
                    dstPop=dstPop.substring(dotindex+9);
                }
                dotindex=dstPop.indexOf('.');
                if(dotindex!=-1) {
                    dstPop=dstPop.substring(0,dotindex);
                }
                dest=(NodePopulation)Nodes.get(dstPop);
            }
            // A missing source or destination becomes the text null inside the key, e.g.
            // Temp.null+Temp.Inh.
            links=(Vector)Links.get("Temp."+srcPop+"+Temp."+dstPop);
            if(links==null) {
                // Example: a first projection from Pyr to Inh stores [1, lp1] and a second stores
                // [2, lp1, lp2]. While the table is being built, the counter equals the number of
                // projections stored after it.
                links=new Vector(1,1);
                Integer counter=new Integer(1);
                links.add(counter);
                links.add(new LinkProjection(projection,src,dest));
                Links.put("Temp."+srcPop+"+Temp."+dstPop,links);
            }
            else {
                Integer counter=(Integer)links.get(0);
                counter=new Integer(counter.intValue()+1);
                links.set(0,counter);
                links.add(new LinkProjection(projection,src,dest));
            }
            if(src!=null) {
                // dest is added even when it is null, which happens when the destination name
                // matched no population.
                src.Neighbours.add(dest);
            }
        
        }
        // The relative path places Temp, Netdesc.jar and Netdesc.prj in the process's working
        // directory, and the shell commands below rely on that.
        File dir =  new File("Temp");
 	dir.mkdir();     	
        Enumeration enumeration;
        NodePopulation node;
        enumeration=Nodes.elements();
        while(enumeration.hasMoreElements()) {
            node=(NodePopulation)enumeration.nextElement();
            node.Output();
        }
       // busy wait before compiling the generated sources
       for(long count=0;count<=250000000;count++) {}
       try {
            // A layout left by an earlier run must not stand in for this one.
            new File("Netdesc.prj").delete();
            // The glob is expanded by sh, so this step needs a Unix-like shell and javac on the
            // path.
            Process p=new ProcessBuilder("sh","-c","javac ./Temp/*.java").inheritIO().start();
            // Each step waits for the previous one: the jar needs the compiled classes, and the
            // inspector needs the jar. A step that exits with an error stops the ones after it.
            if(p.waitFor()!=0) throw new Exception();
            p=new ProcessBuilder("sh","-c","jar cf Netdesc.jar ./Temp/*.class").inheritIO().start();
             if(p.waitFor()!=0) throw new Exception();
            System.out.println("java -jar jarinspector.jar  Netdesc.jar");
            // jarinspector.jar is looked up in the working directory. inheritIO sends the output
            // of all three tools to this process's console.
            p=new ProcessBuilder("java","-jar","jarinspector.jar","Netdesc.jar").inheritIO().start();
            if(p.waitFor()!=0) throw new Exception();
        }
        catch(Exception e) {
            // A failure here is only reported, and parsing then fails for want of Netdesc.prj.
            System.out.println("could not compile");
        }
        // Now run SAXbuilder   
        try (InputStream is=new FileInputStream(new File("Netdesc.prj"))) {
            if(is==null)
                return ;
            // The layout is expected as root, then Diagrams, then graphml, then graph. Each loop
            // keeps the first matching child and leaves subElement null if none matches, so a
            // missing level skips all node and edge handling.
            SAXBuilder parser = new SAXBuilder();
            Document jdomDocument =   parser.build(is);
            root=jdomDocument.getRootElement();
            Element subElement=null;  // to walk a little the xml file
            List list;
            list=root.getChildren();
            for(int i=0;i<list.size();i++) {
                subElement=(Element)list.get(i); 
                if(subElement.getName().compareTo("Diagrams")==0)
                    break;
                subElement=null;
            }                  
            if(subElement!=null) {
                list=subElement.getChildren();   
                for(int i=0;i<list.size();i++) {
                    subElement=(Element)list.get(i); 
                    if(subElement.getName().compareTo("graphml")==0)
                        break;
                    subElement=null;
                }  
            }
            if(subElement!=null) {
                list=subElement.getChildren();   
                for(int i=0;i<list.size();i++) {
                    subElement=(Element)list.get(i); 
                    if(subElement.getName().compareTo("graph")==0)
                        break;
                    subElement=null;
                }
            }
            if(subElement!=null) {
                list=subElement.getChildren();   
                for(int i=0;i<list.size();i++) {
                    subElement=(Element)list.get(i); 
                    // Nodes and edges are handled in document order. Any exception inside them,
                    // such as a missing uml.uid attribute, ends the walk at the catch below and
                    // leaves the later items without layout.
                    if(subElement.getName().compareTo("node")==0)
                        TreatNode(subElement);
                    else if(subElement.getName().compareTo("edge")==0)
                        TreatLink(subElement);                                                           
                }  
            }
            System.out.println("stuff");
        }
        catch(Throwable t ) {
            t.printStackTrace();
        }
        // The current time in milliseconds is handed to RGBColour.InitSeed before any node or link
        // is displayed.
        GregorianCalendar calendar=new GregorianCalendar();
	RGBColour.InitSeed(calendar.getTimeInMillis());
        String key;
        enumeration=Nodes.keys();
        while(enumeration.hasMoreElements()) {
            key=(String)enumeration.nextElement();
            NodePopulation v=(NodePopulation) Nodes.get(key);
            if(v!=null)
                v.display();
        }
        Vector v;
        enumeration=Links.keys();
        while(enumeration.hasMoreElements()) {
            key=(String)enumeration.nextElement();
            v=(Vector)Links.get(key);
            // Display starts at index 1 because slot 0 holds the counter, not a LinkProjection.
            if(v!=null)
                for(int j=1;j<v.size();j++)
                    ((LinkProjection)v.elementAt(j)).display();
        }
        // Cleanup deletes the Temp files one by one and stops at the first failure. The directory
        // and Netdesc.jar are removed only when every file was deleted, since File.delete cannot
        // remove a directory that still has entries.
        String[] children = dir.list();
        boolean success=true;
        for (int i=0; i<children.length; i++) {
            File file=new File(dir,children[i]);
            success=file.delete();
            if (!success) {
                break;
            }
        }
        if (success) {
            dir.delete();
			File file = new File("Netdesc.jar");
			file.delete();

        }
		else
			System.out.println("Can't remove the files");
    }  

    /**
     * Applies one graph node's layout to the NodePopulation it names. The uml.uid value is cut
     * after its first dot, so Temp.Pyr selects Pyr; a value without a dot, or a name not in Nodes,
     * is ignored. Under data and then NodeLayout, a Location child supplies x and y, and a Size
     * child supplies width and height, each parsed as a double from the first content item of a
     * child.
     */
    private void TreatNode(Element subElement) {
        Attribute uidAttribute=subElement.getAttribute("uml.uid");
        String name=uidAttribute.getValue();
        int dotindex=name.indexOf('.');
        if(dotindex==-1)
            return;
        name=name.substring(dotindex+1);
        NodePopulation node=(NodePopulation)Nodes.get(name);
        if(node==null)
            return;
        List list=subElement.getChildren(); 
        for(int i=0;i<list.size();i++) {
            subElement=(Element)list.get(i); 
            if(subElement.getName().compareTo("data")==0)
                break;
            subElement=null;
        } 
        if(subElement!=null) {
            list=subElement.getChildren();   
            for(int i=0;i<list.size();i++) {
                subElement=(Element)list.get(i); 
                if(subElement.getName().compareTo("NodeLayout")==0)
                    break;
                subElement=null;
            }
        }   
        if(subElement!=null) {
            list=subElement.getChildren();   
            for(int i=0;i<list.size();i++) {
                subElement=(Element)list.get(i); 
                if(subElement.getName().compareTo("Location")==0) {
                        List Children=subElement.getChildren();                                    
                        Element tmp;
                        // Position matters, not names: the first child is read as x and the second
                        // as y. A Location with fewer than two children throws and ends the whole
                        // walk.
                        tmp=(Element)Children.get(0);
                        node.setX(Double.parseDouble(tmp.getMixedContent().get(0).toString()));
                        tmp=(Element)Children.get(1);
                        node.setY(Double.parseDouble(tmp.getMixedContent().get(0).toString()));
                }
                else if(subElement.getName().compareTo("Size")==0) {
                    List Children=subElement.getChildren();                                    
                    Element tmp;
                    tmp=(Element)Children.get(0);
                    node.setWidth(Double.parseDouble(tmp.getMixedContent().get(0).toString()));
                    tmp=(Element)Children.get(1);
                    node.setHeight(Double.parseDouble(tmp.getMixedContent().get(0).toString()));
                }
                else
                   subElement=null;
            }
        } 
    }    
    /**
     * Applies one graph edge's layout to a LinkProjection. The uml.uid value is used unchanged as
     * a Links key, so it must match the Temp.<source>+Temp.<dest> form built in Reshape; an
     * unknown key is ignored. Points found under data, CompositeLayout and EdgeLayout are appended
     * to the link in document order.
     */
    private void TreatLink(Element subElement) {
        Attribute uidAttribute=subElement.getAttribute("uml.uid");
        String name=uidAttribute.getValue();
        Vector links=(Vector)Links.get(name);
        if(links==null)
            return;
	// The counter selects which LinkProjection of this uid gets the layout. It starts at the last
	// projection and steps down by one per edge, so each edge of the uid lays out its own projection.
	Integer counter=(Integer)links.get(0);
	LinkProjection link=(LinkProjection)links.elementAt(counter.intValue());
	counter=new Integer(counter.intValue()-1);
	links.set(0,counter);
        if(link==null)
            return;
        List list=subElement.getChildren(); 
        for(int i=0;i<list.size();i++) {
            subElement=(Element)list.get(i); 
            if(subElement.getName().compareTo("data")==0)
                break;
            subElement=null;
        } 
        if(subElement!=null) {
            list=subElement.getChildren();   
            for(int i=0;i<list.size();i++) {
                subElement=(Element)list.get(i); 
                if(subElement.getName().compareTo("CompositeLayout")==0)
                    break;
                subElement=null;
            }
        }   
        if(subElement!=null) {
            list=subElement.getChildren();   
            for(int i=0;i<list.size();i++) {
                subElement=(Element)list.get(i); 
                if(subElement.getName().compareTo("EdgeLayout")==0)
                    break;
                subElement=null;
            }
        }
        if(subElement!=null) {
            list=subElement.getChildren();
            Element tmp;
            double x,y;
            for(int i=0;i<list.size();i++) {
                subElement=(Element)list.get(i); 
                if(subElement.getName().compareTo("SourcePort")==0) {
                    // Only the first child of the port is examined, and it is used only if it is a
                    // Location.
                    subElement=(Element)subElement.getChildren().get(0);
                    if(subElement.getName().compareTo("Location")==0) {
                        tmp=(Element)subElement.getChildren().get(0);
                        x=Double.parseDouble(tmp.getMixedContent().get(0).toString());
                        tmp=(Element)subElement.getChildren().get(1);
                        y=Double.parseDouble(tmp.getMixedContent().get(0).toString());
                        // The int cast truncates toward zero, so a coordinate of 12.7 becomes 12
                        // and -3.4 becomes -3.
                        link.addPath(new Dimension((int)x,(int)y));
                    }
                }
                else if(subElement.getName().compareTo("TargetPort")==0) {
                        subElement=(Element)subElement.getChildren().get(0);
                        if(subElement.getName().compareTo("Location")==0) {
                            tmp=(Element)subElement.getChildren().get(0);
                            x=Double.parseDouble(tmp.getMixedContent().get(0).toString());
                            tmp=(Element)subElement.getChildren().get(1);
                            y=Double.parseDouble(tmp.getMixedContent().get(0).toString());
                            link.addPath(new Dimension((int)x,(int)y));
                        }
                }
                else if(subElement.getName().compareTo("Path")==0) {
                    List Children=subElement.getChildren(); 
                    // Each Location under Path adds one point, so a path with three locations adds
                    // three, after whatever port points came before it.
                    for(int k=0;k<Children.size();k++) {
                        subElement=(Element)Children.get(k); 
                        if(subElement.getName().compareTo("Location")==0) {
                            tmp=(Element)subElement.getChildren().get(0);
                            x=Double.parseDouble(tmp.getMixedContent().get(0).toString());
                            tmp=(Element)subElement.getChildren().get(1);
                            y=Double.parseDouble(tmp.getMixedContent().get(0).toString());
                            link.addPath(new Dimension((int)x,(int)y));
                        }
                    }
                }
                else
                   subElement=null;
            }
        }
    }
}
