// Opens a PDF, prints its page count and saves it under another name.
// Usage (after mvn package): java -Djava.library.path=target/native -cp "target/classes:target/lib/*" example/Example.java in.pdf out.pdf
import jp.co.zallelix.ptl.PtlParamInput;
import jp.co.zallelix.ptl.PtlParamOutput;
import jp.co.zallelix.ptl.PtlPDFDocument;

public class Example {
    public static void main(String[] args) throws Exception {
        try (PtlPDFDocument doc = new PtlPDFDocument();
             PtlParamInput in = new PtlParamInput(args[0]);
             PtlParamOutput out = new PtlParamOutput(args[1])) {
            doc.load(in);
            System.out.println("pages: " + doc.getPageCount());
            doc.save(out);
        }
    }
}
