/*
 * Runs a Processing grid game. setup builds a row-major list of step-by-step tiles, about half
 * walls and the rest floor, with one WIN tile and the player on the centre tile. Each draw frame
 * shades every tile by its distance from the player, handles WIN or item pickup on the player's
 * tile, spreads visibility with uncovering, and draws the player and a pick counter. keyPressed
 * moves the player and digs walls by changing the pixel position and the tile index together, so
 * the two must stay in step. Reaching WIN calls resetLevel, which adds two to step and builds a
 * finer grid.
 */
import java.util.ArrayList;

import processing.core.PApplet;

public class RoguePowa extends PApplet {

	ArrayList<Tile> tiles;
	Player p;
	/**
	 * Tiles per row and per column. The cell size is width / step, so 25 gives 40-pixel cells, and
	 * each new level adds two.
	 */
	int step = 25;

	class Item {
		int index;
		String name;

		Item(String n, int i) {
			this.name = n;
			this.index = i;
		}
	}

	class Player {
		int x;
		int y;
		int s;
		int picks;
		boolean sword;
		int index;
		char attack;

		Player(int X, int Y, int S, int i) {
			this.x = X;
			this.y = Y;
			this.picks = 20;
			this.sword = false;
			this.s = S;
			this.index = i;
		}

		public void display() {
			fill(255);
			circle(this.x, this.y, this.s);
		}
	}

	class Tile {

		int x;
		int y;
		String type;
		boolean uncovered;
		int c;
		int radial;
		/**
		 * Position in tiles, row-major: row * step + column.
		 */
		int index;
		boolean hasItem;
		Item ite;

		Tile(int X, int Y, int determiner, int i) {
			this.x = X;
			this.y = Y;
			this.index = i;
			this.uncovered = false;

			this.changeType(determiner);
		}

		public void changeType(int d) {
			if (d == 0) {
				this.type = "WIN";
				this.c = color(100, 50, 50);
			} else if (d == 1) {
				this.type = "SPAWN";
				this.c = color(0, 50, 50);
			} else if (d == 2) {
				this.type = "WALL";
				this.c = color(250, 50, 50);
			} else {
				this.type = "FLOOR";
				this.c = color(50, 50, 50);
			}
		}

		public void swipe() {
			// Only walls change, so digging floor, WIN or SPAWN leaves the tile as it is.
			if (this.type == "WALL") {
				this.changeType(3);
			}
		}

		public void addItem(String name) {
			this.ite = new Item(name, this.index);
			this.hasItem = true;
		}

		public void radialCal(int px, int py) {
			// Distance in 40-pixel units, truncated. A tile 200 px away gets 5 and alpha 100, so
			// farther tiles are darker. The minimum of 1 keeps even the nearest tiles lightly
			// shaded.
			int dist = parseInt(sqrt(sq(px - this.x) + sq(py - this.y)) / 40);
			if (dist <= 0) {
				dist = 1;
			}

			this.radial = color(0, 0, 0, dist * 20);
		}

		public Item pickupItem() {
			this.hasItem = false;
			return ite;
		}

		/**
		 * Covered tiles draw solid black. The radial overlay is drawn last, so distance shading
		 * lies over both the colour and the item marker.
		 */
		public void display(int step) {
			if (this.uncovered) {
				fill(this.c);
			} else {
				fill(0, 0, 0);
			}
			rect(this.x, this.y, width / step, height / step);

			if (this.type == "FLOOR") {
				fill(0, 100, 100, 150);
			}

			if (this.hasItem && this.uncovered) {
				fill(0, 0, 100);
				if (this.ite.name == "Pick") {
					rect(this.x + 10, this.y + 10, 10, 10);
				}
			}

			fill(this.radial);
			rect(this.x, this.y, width / step, height / step);
		}
	}

	public void setup() {
		colorMode(HSB, 360, 100, 100);

		tiles = new ArrayList<Tile>();
		// With height 1000 and step 25 the cell is 40 px, so j runs from 0 to 960. That gives 25
		// rows, likewise 25 columns, and 625 tiles.
		for (int j = 0; j <= height - height / step; j += height / step) {
			for (int g = 0; g <= width - width / step; g += width / step) {
				int r = parseInt(random(0, 100));

				// r runs from 0 to 99. Any value up to 50 gives a wall.
				if (r == 1) {
					tiles.add(new Tile(g, j, 2, this.tiles.size()));
				} // Wall

				else if (r <= 50) {
					tiles.add(new Tile(g, j, 2, this.tiles.size()));
				} // Wall

				else if (r <= 100) {
					tiles.add(new Tile(g, j, 3, this.tiles.size()));
				} // Floor

				r = parseInt(random(0, 100));
				// Only the floor tile just added can get a pick, with a chance of about 5 in 100.
				if (r >= 1 && r <= 5 && this.tiles.get(this.tiles.size() - 1).type == "FLOOR") {
					tiles.get(this.tiles.size() - 1).addItem("Pick");
				} // Item

			}
		}

		// Any tile but the start tile, tiles.size() / 2, which is set below.
		tiles.get((tiles.size() / 2 + 1 + parseInt(random(tiles.size() - 1))) % tiles.size()).changeType(0); // WIN tile

		if (step % 2 == 0) {
			p = new Player(width / 2 - width / step / 2, height / 2 - height / step / 2, width / step / 2,
					tiles.size() / 2);
		} else {
			// For step 25, tile 312 is row 12, column 12, spanning 480 to 520, so its centre at
			// 500 is the player's position.
			p = new Player(width / 2, height / 2, width / step / 2, tiles.size() / 2);
		}

		// Forcing the start tile to floor keeps the player from beginning inside a wall.
		tiles.get(p.index).changeType(3);

		noStroke();
	}

	public void draw() {
		background(360, 0.0f);

		for (int j = 0; j < tiles.size(); j++) {
			tiles.get(j).radialCal(p.x, p.y);
			tiles.get(j).display(step);
		}

		for (int i = 1; i < step; i++) {
			stroke(0, 0, 100, 50);
			noStroke();
		}

		// Reaching WIN rebuilds the level first, so pickup and uncovering run on the new tiles.
		if (tiles.get(p.index).type == "WIN") {
			resetLevel();
		}

		else if (tiles.get(p.index).hasItem) {
			// pickupItem clears the flag, so each item counts once.
			Item It = tiles.get(p.index).pickupItem();
			if (It.name == "Pick") {
				p.picks++;
			}

			if (It.name == "Sword") {
				p.sword = true;
			}
		} // Item pickup

		uncovering();
		p.display();

		fill(0, 0, 50, 50);
		rect(width / step, height / step, width / step * 5, height / step * 2);

		fill(0, 0, 80, 50);
		textSize(50);
		text("Picks:  " + p.picks, width / step, height / step * 1.3f);
		if (p.sword) {
			text("Sword", width / step, height / step * 1.7f);
		}
	}

	public void resetLevel() {
		// step grows 25, 27, 29 and so on, making cells smaller. With step 27 the cell is 37 px
		// and the grid is 27 by 27.
		step += 2;
		tiles = new ArrayList<Tile>();
		for (int j = 0; j <= height - height / step; j += height / step) {
			for (int g = 0; g <= width - width / step; g += width / step) {
				int r = parseInt(random(0, 100));

				// Unlike setup, r == 1 makes a SPAWN tile, which uncovering treats like floor, and
				// no items are placed.
				if (r == 1) {
					tiles.add(new Tile(g, j, 1, tiles.size()));
				} // Spawn

				else if (r <= 50) {
					tiles.add(new Tile(g, j, 2, tiles.size()));
				} // Wall

				else if (r <= 100) {
					tiles.add(new Tile(g, j, 3, tiles.size()));
				} // Floor

			}
		}

		// Any tile but the start tile, tiles.size() / 2, which is set below.
		tiles.get((tiles.size() / 2 + 1 + parseInt(random(tiles.size() - 1))) % tiles.size()).changeType(0); // WIN tile

		if (step % 2 == 0) {
			p = new Player(width / 2 - width / step / 2, height / 2 - height / step / 2, 50, tiles.size() / 2);
		} else {
			p = new Player(width / 2, height / 2, width / step, tiles.size() / 2);
		}

		// The start tile becomes SPAWN, from which visibility spreads.
		tiles.get(p.index).changeType(1);
	}

	/**
	 * Marks the player's tile, then makes one pass in index order: a covered tile opens if a side
	 * neighbour is open and is FLOOR or SPAWN. Walls are therefore shown but never pass visibility
	 * on. Because the pass ascends, openings spread right and down through a whole run in one
	 * frame, but left and up only one tile per frame.
	 */
	public void uncovering() {
		if (!tiles.get(p.index).uncovered) {
			tiles.get(p.index).uncovered = true;
		}

		for (int i = 0; i < tiles.size(); i++) {
			if (!tiles.get(i).uncovered) {
				// The column test keeps the right-hand check from wrapping to the next row's first
				// tile. The left check below does the same for column 0.
				if (((i + 1) % step != 0 && tiles.get(i + 1).uncovered)
						&& (tiles.get(i + 1).type == "FLOOR" || tiles.get(i + 1).type == "SPAWN")) {
					tiles.get(i).uncovered = true;
				}

				if ((i % step != 0 && tiles.get(i - 1).uncovered)
						&& (tiles.get(i - 1).type == "FLOOR" || tiles.get(i - 1).type == "SPAWN")) {
					tiles.get(i).uncovered = true;
				}

				if (i >= step && tiles.get(i - step).uncovered
						&& (tiles.get(i - step).type == "FLOOR" || tiles.get(i - step).type == "SPAWN")) {
					tiles.get(i).uncovered = true;
				}

				if (i < tiles.size() - step && tiles.get(i + step).uncovered
						&& (tiles.get(i + step).type == "FLOOR" || tiles.get(i + step).type == "SPAWN")) {
					tiles.get(i).uncovered = true;
				}
			}
		}
	}

	public void keyPressed() {
		if (key == 'a') {
			// At step 25 only column 0 meets this. Moving left from there wraps to the last column
			// of the same row, e.g. x 20 plus 960 gives 980.
			if (p.x <= width / step) {
				if (tiles.get(p.index + step - 1).type != "WALL") {
					p.x += width - width / step;
					p.index += (step - 1);
				}
			} else {
				if (tiles.get(p.index - 1).type != "WALL") {
					p.x -= width / step;
					p.index--;
				}
			}
		}

		if (key == 'w' && p.index >= step) {
			if (tiles.get(p.index - step).type != "WALL") {
				p.y -= height / step;
				p.index -= step;
			}

			println(p.y);
		}

		if (key == 'd' && p.index < tiles.size()) {
			// Mirrors the a key: from the last column the player wraps to column 0 of the same
			// row.
			if (p.x >= width - width / step) {
				if (tiles.get(p.index - step + 1).type != "WALL") {
					p.x -= width - width / step;
					p.index -= (step - 1);
				}
			} else {
				if (tiles.get(p.index + 1).type != "WALL") {
					p.x += width / step;
					p.index++;
				}
			}
		}

		// height - step is 975 at step 25, so a player in the bottom row, centred at 980, cannot
		// move down.
		if (key == 's' && p.y < height - step) {
			if (tiles.get(p.index + step).type != "WALL") {
				p.y += height / step;
				p.index += step;
			}
		}

		if (key == 'l' && p.picks > 0) {
			// While picks last, one is spent on every press, whether or not a wall is there.
			p.picks--;
			// In the last column the target wraps to the row's first tile, matching movement.
			if ((p.index + 1) % step == 0) {
				tiles.get(p.index - step + 1).swipe();
			} else {
				tiles.get(p.index + 1).swipe();
			}
		}

		if (key == 'j' && p.picks > 0) {
			p.picks--;
			if (p.index % step == 0) {
				tiles.get(p.index + step - 1).swipe();
			} else {
				tiles.get(p.index - 1).swipe();
			}
		}

		if (key == 'i' && p.picks > 0) {
			p.picks--;
			if (p.index >= step) {
				tiles.get(p.index - step).swipe();
			}
		}

		if (key == 'k' && p.picks > 0) {
			p.picks--;
			// step * step - step is the first index of the bottom row, so digging down stops
			// there.
			if (p.index < step * step - step) {
				tiles.get(p.index + step).swipe();
			}
		}

		// Prints the four neighbours' indices and types in a cross. Top and bottom rows are
		// excluded so both vertical lookups stay in range.
		if (key == 'q' && p.index >= step && p.index < tiles.size() - step) {
			println("    " + tiles.get(p.index - step).index + "                " + tiles.get(p.index - step).type);
			println(tiles.get(p.index - 1).index + " " + p.index + " " + tiles.get(p.index + 1).index + "     "
					+ tiles.get(p.index - 1).type + " " + tiles.get(p.index).type + " " + tiles.get(p.index + 1).type);
			println("    " + tiles.get(p.index + step).index + "                " + tiles.get(p.index + step).type);
		}
	}

	public void settings() {
		size(1000, 1000);
	}

	/**
	 * Starts the sketch by its class name, appending any command-line arguments.
	 */
	public static void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "RoguePowa" };

		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
