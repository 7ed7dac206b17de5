package WeldeTix;

import guikit.GridReshaper;

import java.io.File;
import java.util.List;

import neuroml.model.network.Network;
import neuroml.model.network.Population;
import neuroml.model.network.Projection;
import neuroml.model.network.Target;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

// Reads a network file (a root "network" element with "population" children named by "name", and
// "projection" children whose "source" and "dest" hold target names) and lays it out.
public class Main {
    public static void main(String[] args) throws Exception {
        if(args.length<1) {
            System.out.println("usage: java WeldeTix.Main network.xml");
            return;
        }
        Element root=new SAXBuilder().build(new File(args[0])).getRootElement();
        Network net=new Network();
        List list=root.getChildren("population");
        for(int i=0;i<list.size();i++)
            net.elements.add(new Population(((Element)list.get(i)).getAttributeValue("name")));
        list=root.getChildren("projection");
        for(int i=0;i<list.size();i++) {
            Projection projection=new Projection();
            projection.source=End((Element)list.get(i),"source");
            projection.dest=End((Element)list.get(i),"dest");
            net.projections.add(projection);
        }
        GridReshaper reshaper=new JarInspectorReshaper();
        reshaper.Reshape(net);
    }

    // An absent attribute leaves that end of the projection null.
    static Target End(Element projection,String attribute) {
        String name=projection.getAttributeValue(attribute);
        return name==null?null:new Target(name);
    }
}
