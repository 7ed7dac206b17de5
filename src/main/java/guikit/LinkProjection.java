/*
 * Pairs one projection with its two layout nodes and the ordered points of its path, and prints
 * the link with a random colour.
 */
package guikit;

import java.awt.Dimension;
import java.util.Vector;

import neuroml.model.network.Projection;

public class LinkProjection {
    Projection projection;
    NodePopulation src,dest;
    // The points of the link's path, in order; Dimension serves only as an (x, y) pair.
    Vector Path=new Vector();

    public LinkProjection(Projection projection,NodePopulation src,NodePopulation dest) {
        this.projection=projection;
        this.src=src;
        this.dest=dest;
    }
    public void addPath(Dimension point) {
        Path.add(point);
    }
    public void display() {
        String path="";
        for(int i=0;i<Path.size();i++) {
            Dimension point=(Dimension)Path.elementAt(i);
            path+=" ("+point.width+","+point.height+")";
        }
        // A missing end prints as null and an empty path as bare "path"; each call makes a new
        // RGBColour, so the printed colour can change between calls.
        System.out.println("link "+(src==null?null:src.Name)+"->"+(dest==null?null:dest.Name)+" path"+path+" colour "+new RGBColour());
    }
}
