/*
 * JUnit tests drive a RoguePowa sketch without a window. Each test gets a new sketch whose setup
 * draws into an off-screen Java2D renderer. Tests then set tile types and the player's position
 * directly, send keys through press, and check tiles, player fields, pixels or printed text. The
 * board is 25 by 25 tiles of 40 pixels each.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import processing.awt.PGraphicsJava2D;

public class RoguePowaTest {

	RoguePowa s = new RoguePowa();

	@Before
	public void start() {
		s.width = s.height = 1000;
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(s);
		g.setPrimary(false);
		g.setSize(1000, 1000);
		s.g = g;
		// The frame is opened before setup so its drawing calls have a target. The draw test
		// closes it before reading pixels.
		g.beginDraw();
		s.setup();
	}

	void press(char c) {
		s.key = c;
		s.keyPressed();
	}

	// Every tile a covered wall with no item, the player's tile floor.
	void walls() {
		for (RoguePowa.Tile t : s.tiles) {
			t.changeType(2);
			t.uncovered = false;
			t.hasItem = false;
		}
		s.tiles.get(312).changeType(3);
	}

	/**
	 * Places the player at the centre of a tile. For example, index 300 is column 0, row 12, so x
	 * is 20 and y is 500.
	 */
	void at(int index) {
		s.p.index = index;
		s.p.x = index % 25 * 40 + 20;
		s.p.y = index / 25 * 40 + 20;
	}

	@Test
	public void level() {
		assertEquals(625, s.tiles.size());
		for (int i = 0; i < 625; i++) {
			RoguePowa.Tile t = s.tiles.get(i);
			assertEquals(i % 25 * 40, t.x);
			assertEquals(i / 25 * 40, t.y);
			assertFalse(t.hasItem && t.type == "WALL");
		}
		assertEquals(312, s.p.index);
		assertEquals(500, s.p.x);
		assertEquals(500, s.p.y);
		assertEquals("FLOOR", s.tiles.get(312).type);
		assertEquals(20, s.p.picks);
	}

	@Test
	public void draw() {
		walls();
		s.draw();
		s.g.endDraw();
		// Pixel (520, 820) lies in tile 20*25+13 = 513, a covered wall, which is drawn pure black.
		assertEquals(0xFF000000, s.g.get(520, 820));
		assertTrue((s.g.get(500, 500) & 0xFF) > 150);
	}

	@Test
	public void reveal() {
		walls();
		s.tiles.get(313).changeType(3);
		s.tiles.get(315).changeType(3);
		s.tiles.get(623).changeType(3);
		s.tiles.get(623).uncovered = true;
		s.draw();
		assertTrue(s.tiles.get(313).uncovered);
		assertTrue(s.tiles.get(314).uncovered);
		assertFalse(s.tiles.get(315).uncovered);
		assertTrue(s.tiles.get(624).uncovered);
	}

	@Test
	public void move() {
		walls();
		s.tiles.get(313).changeType(3);
		press('d');
		assertEquals(313, s.p.index);
		assertEquals(540, s.p.x);
		press('d');
		assertEquals(313, s.p.index);
		// Moving left from column 0 wraps to the last tile of the same row, 324.
		at(300);
		s.tiles.get(324).changeType(3);
		press('a');
		assertEquals(324, s.p.index);
		assertEquals(980, s.p.x);
		at(25);
		s.tiles.get(0).changeType(3);
		press('w');
		assertEquals(0, s.p.index);
		assertEquals(20, s.p.y);
	}

	@Test
	public void dig() {
		walls();
		press('l');
		assertEquals("FLOOR", s.tiles.get(313).type);
		assertEquals(19, s.p.picks);
		at(300);
		press('j');
		assertEquals("FLOOR", s.tiles.get(324).type);
		assertEquals(18, s.p.picks);
		s.p.picks = 0;
		// With no picks left, digging leaves tile 325 a wall.
		press('k');
		assertEquals("WALL", s.tiles.get(325).type);
		assertEquals(0, s.p.picks);
	}

	@Test
	public void pickup() {
		walls();
		s.tiles.get(312).addItem("Pick");
		s.draw();
		assertEquals(21, s.p.picks);
		assertFalse(s.tiles.get(312).hasItem);
	}

	@Test
	public void win() {
		s.tiles.get(312).changeType(0);
		s.draw();
		// Landing on type 0 builds the next level: 27*27 = 729 tiles, with the player at the
		// centre index 13*27+13 = 364.
		assertEquals(27, s.step);
		assertEquals(729, s.tiles.size());
		assertEquals(364, s.p.index);
		assertEquals("SPAWN", s.tiles.get(364).type);
		assertEquals(20, s.p.picks);
	}

	@Test
	public void q() {
		walls();
		s.tiles.get(313).changeType(3);
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		press('q');
		System.setOut(out);
		// Carriage returns are removed so the comparison holds on any platform's line endings.
		assertEquals("    287                WALL\n311 312 313     WALL FLOOR FLOOR\n    337                WALL\n",
				b.toString().replace("\r", ""));
	}
}
