package guikit;

import java.util.Random;

// A random colour for display. InitSeed seeds the sequence that new colours are drawn from.
public class RGBColour {
    static Random Generator=new Random();
    int Red=Generator.nextInt(256),Green=Generator.nextInt(256),Blue=Generator.nextInt(256);
    public static void InitSeed(long seed) {
        Generator.setSeed(seed);
    }
    public String toString() {
        return "rgb("+Red+","+Green+","+Blue+")";
    }
}
