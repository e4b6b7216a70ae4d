/*
 * Checks that the drawphase2 parser turns a drawing program into the expected SVG markup. Each
 * test builds a source string, parses it with SVGexpression, dumps the resulting tree into an
 * in-memory stream and then matches substrings or regular expressions against the text. The dump
 * starts from black strokes of width 1, so those defaults show up in the output wherever no colour
 * or linewidth block applies.
 */
import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

public class drawphase2Test {

  /* Parses a program and dumps its tree as main does. */
  static String svg(String program) throws ParseException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The last five arguments start the dump with black stroke colour and width 1; every test
    // relies on these starting values.
    new drawphase2(new StringReader(program)).SVGexpression().dump(new PrintStream(out), 0, "black", 1, 0, 0);
    return out.toString();
  }

  static String draw(String elements) throws ParseException {
    return svg("picture(100, 100) { " + elements + " }");
  }

  @Test public void picture() throws Exception {
    // The negative height passes through to the svg tag unchanged.
    assertEquals("<svg width=\"400\" height=\"-3\">\n</svg>\n", svg("picture(400,-3){}"));
  }

  @Test public void line() throws Exception {
    assertTrue(draw("line(1, 2, 3, 4)")
               .contains("<line x1=\"1\" y1=\"2\" x2=\"3\" y2=\"4\" stroke=\"black\" stroke-width=\"1\" />"));
  }

  @Test public void rectangle() throws Exception {
    String s = draw("rectangle(10, 20, 30, 40)");
    assertTrue(s.contains("x1=\"10\" y1=\"20\" x2=\"30\" y2=\"20\""));
    assertTrue(s.contains("x1=\"30\" y1=\"40\" x2=\"30\" y2=\"20\""));
  }

  @Test public void square() throws Exception {
    String s = draw("square(10, 20, 30)");
    // The side comes from the third argument minus x, here 30 - 10 = 20, so the bottom edge lies
    // at y = 20 + 20 = 40.
    assertTrue(s.contains("x1=\"10\" y1=\"40\" x2=\"30\" y2=\"40\""));
  }

  @Test public void circle() throws Exception {
    assertTrue(draw("circle(10, 20, 30)").contains("<ellipse cx=\"20\" cy=\"30\" rx=\"10\" ry=\"10\""));
  }

  @Test public void ellipse() throws Exception {
    // The centre is the midpoint of the corners, (10+50)/2 = 30, and each radius is half a span,
    // (50-10)/2 = 20.
    assertTrue(draw("ellipse(10, 20, 50, 40)").contains("<ellipse cx=\"30\" cy=\"30\" rx=\"20\" ry=\"10\""));
  }

  @Test public void triangle() throws Exception {
    String s = draw("triangle(1, 2, 3, 4, 5, 6)");
    assertTrue(s.contains("x1=\"1\" y1=\"2\" x2=\"3\" y2=\"4\""));
    assertTrue(s.contains("x1=\"1\" y1=\"2\" x2=\"5\" y2=\"6\""));
    assertTrue(s.contains("x1=\"5\" y1=\"6\" x2=\"3\" y2=\"4\""));
  }

  @Test public void polygon() throws Exception {
    String s = draw("polygon(1, 2, 3, 4, 5, 6, 7, 8)");
    // Four points give four edges, because the last point joins back to the first.
    assertEquals(4, s.split("<line").length - 1);
    assertTrue(s.contains("x1=\"5\" y1=\"6\" x2=\"7\" y2=\"8\""));
    assertTrue(s.contains("x1=\"7\" y1=\"8\" x2=\"1\" y2=\"2\""));
  }

  @Test public void text() throws Exception {
    assertTrue(draw("text(5, 6, 12, \"hi there\")")
               .contains("<text x=\"5\" y=\"6\" font-size=\"12\" fill=\"black\">hi there</text>"));
  }

  @Test public void colourNestsAndEnds() throws Exception {
    String s = draw("colour(\"red\") { line(0,0,1,1) colour(\"blue\") { line(0,0,1,1) } } line(0,0,1,1)");
    assertTrue(s.matches("(?s).*stroke=\"red\".*stroke=\"blue\".*stroke=\"black\".*"));
  }

  @Test public void linewidth() throws Exception {
    assertTrue(draw("linewidth(4) { circle(0, 0, 2) }").contains("stroke-width=\"4\""));
  }

  @Test public void translateAdds() throws Exception {
    String s = draw("translate(10, -20) { translate(1, 1) { line(1, 2, 3, 4) } }");
    // Nested offsets add up to (11, -19), so the point (1, 2) moves to (12, -17).
    assertTrue(s.contains("x1=\"12\" y1=\"-17\" x2=\"14\" y2=\"-15\""));
  }

  @Test public void scaleNestsAndEnds() throws Exception {
    String s = draw("scale(2) { line(1, 2, 3, 4) scale(3) { line(1, 1, 1, 1) } line(1, 1, 1, 1) }");
    // Scales multiply inside a block, 2 * 3 = 6, and the factor drops back to 2 once the inner
    // block ends.
    assertTrue(s.matches("(?s).*x1=\"2\" y1=\"4\" x2=\"6\" y2=\"8\".*x1=\"6\".*x1=\"2\" y1=\"2\".*"));
  }

  @Test public void stampInTranslate() throws Exception {
    String s = draw("translate(5, 0) { stamp(3, 10, 1) { line(0, 0, 0, 5) } stamp(0, 1, 1) { circle(0, 0, 2) } }");
    // Each copy moves by (10, 1) on top of the outer shift of 5. A count of 0 draws nothing.
    assertTrue(s.matches("(?s).*x1=\"5\" y1=\"0\".*x1=\"15\" y1=\"1\".*x1=\"25\" y1=\"2\".*"));
    assertEquals(3, s.split("<line").length - 1);
    assertFalse(s.contains("<ellipse"));
  }

  @Test public void errors() throws Exception {
    try {
      svg("picture(1 2) {}");
      fail();
    } catch (ParseException e) {
    }
    try {
      svg("picture(1, 2) { # }");
      fail();
    } catch (TokenMgrError e) {
    }
  }
}
