/*
 * Holds the populations and projections that Main reads from the file.
 */
package neuroml.model.network;

import java.util.Vector;

public class Network {
    public Vector elements=new Vector();
    public Vector projections=new Vector();
}
