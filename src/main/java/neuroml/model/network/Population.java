/*
 * Names one population; Main makes one from each population element's name.
 */
package neuroml.model.network;

public class Population {
    String name;
    public Population(String name) {
        this.name=name;
    }
    public String getName() {
        return name;
    }
}
