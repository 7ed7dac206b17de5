package neuroml.model.network;

// One end of a projection: the path of what it targets, e.g. "net.elements.CellsA.cell" or "CellsA".
public class Target {
    String targetName;
    public Target(String targetName) {
        this.targetName=targetName;
    }
    public String getTargetName() {
        return targetName;
    }
}
