package guikit;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import neuroml.model.network.Population;

public class NodePopulation {
    String Name;
    Population population;
    // One entry per projection from this population: its dest node, or null when that is unknown.
    public Vector Neighbours=new Vector();
    double X,Y,Width,Height;

    public NodePopulation(String name,Population population) {
        Name=name;
        this.population=population;
    }
    public void setX(double x) {
        X=x;
    }
    public void setY(double y) {
        Y=y;
    }
    public void setWidth(double width) {
        Width=width;
    }
    public void setHeight(double height) {
        Height=height;
    }
    // Writes Temp/<name>.java, a class with one field per known neighbour, so that each
    // projection becomes one reference that the layout program sees.
    public void Output() {
        try {
            FileWriter out=new FileWriter("Temp/"+Name+".java");
            out.write("package Temp;\npublic class "+Name+" {\n");
            for(int i=0;i<Neighbours.size();i++) {
                NodePopulation neighbour=(NodePopulation)Neighbours.elementAt(i);
                if(neighbour!=null)
                    out.write("    "+neighbour.Name+" link"+i+";\n");
            }
            out.write("}\n");
            out.close();
        }
        catch(IOException e) {
            System.out.println("could not write Temp/"+Name+".java");
        }
    }
    public void display() {
        System.out.println("node "+Name+" at ("+X+","+Y+") size "+Width+"x"+Height+" colour "+new RGBColour());
    }
}
