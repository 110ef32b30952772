/**
 * One cell position on a PuzzleBoard: column x, row y.
 */
final class CClosure {
	int x, y;

	CClosure(PuzzleBoard board, int x, int y) {
		this.x = x;
		this.y = y;
	}
}
