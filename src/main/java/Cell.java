/**
 * One cell position on a PuzzleBoard: column x, row y.
 */
final class Cell {
	/**
	 * Not final, so a cell's position can be changed after construction.
	 */
	int x, y;

	Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
