// Stand-in for the JarInspector program, which can't be had here. `java -jar jarinspector.jar X.jar`
// reads every class of X.jar and each field whose type is another class of the jar (one edge from
// the declaring class to that type), lays the classes out on a grid by their order, and writes the
// layout as X.prj in the working directory.
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarInspector {
    static final int Columns=4, Step=200, Width=120, Height=60;

    public static void main(String[] args) throws Exception {
        File file=new File(args[0]);
        Vector names=new Vector();
        JarFile jar=new JarFile(file);
        for(Enumeration e=jar.entries();e.hasMoreElements();) {
            String entry=((JarEntry)e.nextElement()).getName();
            if(entry.endsWith(".class"))
                names.add(entry.substring(0,entry.length()-6).replace('/','.'));
        }
        jar.close();
        ClassLoader loader=new URLClassLoader(new URL[] {file.toURI().toURL()},null);
        PrintWriter out=new PrintWriter(file.getName().replaceFirst("\\.jar$","")+".prj");
        out.println("<Project><Diagrams><graphml><graph>");
        for(int i=0;i<names.size();i++)
            out.println("<node uml.uid=\""+names.get(i)+"\"><data><NodeLayout>"
                +Pair("Location","x","y",X(i),Y(i))+Pair("Size","width","height",Width,Height)
                +"</NodeLayout></data></node>");
        for(int i=0;i<names.size();i++) {
            Field[] fields=loader.loadClass((String)names.get(i)).getDeclaredFields();
            for(int k=0;k<fields.length;k++) {
                int j=names.indexOf(fields[k].getType().getName());
                if(j==-1)
                    continue;
                // From the middle of the source box's right side to the middle of the target box's
                // left side, bending below the midpoint; each field of a class bends further down.
                double sx=X(i)+Width,sy=Y(i)+Height/2,tx=X(j),ty=Y(j)+Height/2;
                out.println("<edge uml.uid=\""+names.get(i)+"+"+names.get(j)+"\"><data><CompositeLayout><EdgeLayout>"
                    +"<SourcePort>"+Pair("Location","x","y",sx,sy)+"</SourcePort>"
                    +"<Path>"+Pair("Location","x","y",(sx+tx)/2,(sy+ty)/2+20*(k+1))+"</Path>"
                    +"<TargetPort>"+Pair("Location","x","y",tx,ty)+"</TargetPort>"
                    +"</EdgeLayout></CompositeLayout></data></edge>");
            }
        }
        out.println("</graph></graphml></Diagrams></Project>");
        out.close();
    }

    static double X(int index) {
        return 40+index%Columns*Step;
    }

    static double Y(int index) {
        return 40+index/Columns*Step;
    }

    static String Pair(String tag,String first,String second,double a,double b) {
        return "<"+tag+"><"+first+">"+a+"</"+first+"><"+second+">"+b+"</"+second+"></"+tag+">";
    }
}
