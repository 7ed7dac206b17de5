package neuroml.model.network;

public class Projection {
    // Either end is null when the network does not give it.
    public Target source;
    public Target dest;
}
