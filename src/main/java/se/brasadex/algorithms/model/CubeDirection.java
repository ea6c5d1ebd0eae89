/*
 * Turn direction of a move and the suffix written after its face letter.
 */
package se.brasadex.algorithms.model;

public enum CubeDirection {
    Clockwise(""),
    CounterClockwise("'"),
    Double("2")
    ;

    public final String notation;

    private CubeDirection(String notation) {
        this.notation = notation;
    }

    public CubeDirection invert() {
        CubeDirection inverted;

        switch (this) {
            case Clockwise: inverted = CounterClockwise; break;
            case CounterClockwise: inverted = Clockwise; break;
            // A half turn is its own inverse.
            default: inverted = Double; break;
        }

        return inverted;
    }
}
