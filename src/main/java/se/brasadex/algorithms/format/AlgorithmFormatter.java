/*
 * Turns a list of cube moves into styled text for a TextView. Settings are read once in the
 * constructor from the default shared preferences and from resources, and they pick the
 * NotationFormatter that renders each move. update() first marks known move sequences with
 * parentheses. It then converts the moves one by one, recording character ranges as Style objects,
 * and finally applies a base color and size plus those ranges as spans. One overload first rotates
 * the moves with RotationHelper.
 */
package se.brasadex.algorithms.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.CubeSide;
import se.brasadex.algorithms.model.Move;
import se.brasadex.algorithms.model.config.Doubles;
import se.brasadex.algorithms.model.config.Notation;

public class AlgorithmFormatter {
	private static final String CONFIG_CCW_COLOR = "format.ccw-color";
	private static final String CONFIG_NOTATION = "format.notation";
	private static final String CONFIG_DOUBLES = "format.double";
	private static final String CONFIG_TRIGGERS = "format.trigger";

	/**
	 * Patterns wrapped in parentheses when triggers are on. Four-move entries come before three-
	 * and two-move ones, and the first match in this order wins at a position, so R U R' U is
	 * bracketed whole rather than as its R U prefix.
	 */
	private static Move[][] triggers = new Move[][] { { cw(CubeSide.Right), cw(CubeSide.Top), ccw(CubeSide.Right), cw(CubeSide.Top) }, { cw(CubeSide.Right), cw(CubeSide.Top), ccw(CubeSide.Right), ccw(CubeSide.Top) }, { cw(CubeSide.Right), cw(CubeSide.Top), d(CubeSide.Right), ccw(CubeSide.Top) }, { cw(CubeSide.Right), ccw(CubeSide.Top), ccw(CubeSide.Right), ccw(CubeSide.Top) },
			{ cw(CubeSide.Right), d(CubeSide.Top), ccw(CubeSide.Right), cw(CubeSide.Top) }, { cw(CubeSide.Right), d(CubeSide.Top), ccw(CubeSide.Right), ccw(CubeSide.Top) }, { ccw(CubeSide.Right), ccw(CubeSide.Top), cw(CubeSide.Right), cw(CubeSide.Top) }, { ccw(CubeSide.Right), ccw(CubeSide.Top), cw(CubeSide.Right), ccw(CubeSide.Top) },
			{ ccw(CubeSide.Right), cw(CubeSide.Front), cw(CubeSide.Right), ccw(CubeSide.Front) }, { cw(CubeSide.Right), d(CubeSide.Top), ccw(CubeSide.Right) }, { ccw(CubeSide.Right), d(CubeSide.Top), ccw(CubeSide.Right) }, { d(CubeSide.Right), cw(CubeSide.Top), ccw(CubeSide.Right) }, { ccw(CubeSide.Right), d(CubeSide.Top), ccw(CubeSide.Right) },
			{ ccw(CubeSide.Middle), ccw(CubeSide.Top), cw(CubeSide.Middle) }, { cw(CubeSide.Middle), cw(CubeSide.Top), ccw(CubeSide.Middle) }, { cw(CubeSide.Middle), cw(CubeSide.Top), cw(CubeSide.Middle) }, { cw(CubeSide.Right), cw(CubeSide.Top), d(CubeSide.Right) }, { cw(CubeSide.Right), ccw(CubeSide.Top), ccw(CubeSide.Right) },
			{ cw(CubeSide.Right), d(CubeSide.Top), ccw(CubeSide.Right) }, { ccw(CubeSide.Right), cw(CubeSide.Top), ccw(CubeSide.Right) }, { ccw(CubeSide.Right), ccw(CubeSide.Top), cw(CubeSide.Right) }, { ccw(CubeSide.Right), d(CubeSide.Top), cw(CubeSide.Right) }, { cw(CubeSide.Right), cw(CubeSide.Top), ccw(CubeSide.Right) },
			{ cw(CubeSide.Right), ccw(CubeSide.Top), cw(CubeSide.Right) }, { ccw(CubeSide.Right), cw(CubeSide.Top), cw(CubeSide.Right) }, { d(CubeSide.Middle), d(CubeSide.Top) }, { ccw(CubeSide.Middle), ccw(CubeSide.Top) }, { d(CubeSide.Right), d(CubeSide.Top) }, { ccw(CubeSide.Middle), d(CubeSide.Top) },
			{ d(CubeSide.Middle), cw(CubeSide.Top) }, { cw(CubeSide.Right), d(CubeSide.Top) }, { ccw(CubeSide.Right), ccw(CubeSide.Top) }, { ccw(CubeSide.Middle), cw(CubeSide.Top) }, { ccw(CubeSide.Right), d(CubeSide.Top) }, { d(CubeSide.Right), ccw(CubeSide.Top) },
			{ d(CubeSide.Right), cw(CubeSide.Top) }, { cw(CubeSide.Right), ccw(CubeSide.Top) }, { ccw(CubeSide.Right), cw(CubeSide.Top) }, { cw(CubeSide.Right), cw(CubeSide.Top) } };

	private final boolean useTriggers;
	private final boolean useCounterClockwiseColoring;
	/**
	 * These initial values are replaced in the constructor, whose preference defaults are
	 * Superscript and Singmaster.
	 */
	private Doubles doubles = Doubles.Baseline;
	private Notation notation = Notation.Singmaster;
	private NotationFormatter formatter;
	/**
	 * Pixel size and colors read from resources in the constructor; reverseColor marks
	 * counter-clockwise moves.
	 */
	private int textSize;
	private int textColor;
	private int reverseColor;

	public AlgorithmFormatter(final Context context) {
		// Preferences
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		useTriggers = p.getBoolean(CONFIG_TRIGGERS, true);
		useCounterClockwiseColoring = p.getBoolean(CONFIG_CCW_COLOR, true);
		// Enum.valueOf throws IllegalArgumentException if the stored string names no constant, and
		// the same holds for the notation below.
		doubles = Doubles.valueOf(p.getString(CONFIG_DOUBLES, Doubles.Superscript.name()));
		notation = Notation.valueOf(p.getString(CONFIG_NOTATION, Notation.Singmaster.name()));

		// Resource sizes and colors
		final Resources res = context.getResources();
		textSize = res.getDimensionPixelSize(R.dimen.algorithm_text_size);
		textColor = res.getColor(R.color.algorithm_text);
		reverseColor = res.getColor(R.color.algorithm_reverse);

		// Any notation other than WCA falls back to the Singmaster formatter.
		switch (notation) {
		case WCA:
			formatter = new WCANotationFormatter();
			break;
		case Singmaster:
		default:
			formatter = new SingmasterNotationFormatter();
			break;
		}
	}

	/**
	 * Plain string for one move in the chosen notation, with no spans or trigger brackets.
	 */
	public String text(final Move move) {
		return formatter.convert(move);
	}

	/**
	 * offset counts quarter turns; RotationHelper reduces it modulo 4 and hands back the same list
	 * when that is zero.
	 */
	public void update(final TextView view, final Algorithm alg, final int offset) {
		update(view, RotationHelper.rotate(alg.moves, offset));
	}

	public void update(final TextView view, final Algorithm alg) {
		update(view, alg.moves);
	}

	/**
	 * Builds the text in one pass. length is the character offset of the next move in text,
	 * counting inserted parentheses, so every Style range lines up with the final string. An empty
	 * list gives empty text.
	 */
	public void update(final TextView view, final List<Move> moves) {
		final List<Style> styles = new LinkedList<Style>();
		// Maps a move index to the parenthesis shown just before that move; the key moves.size()
		// means after the last move. This local shadows the static trigger table.
		final Map<Integer, Character> triggers = new HashMap<Integer, Character>();
		final StringBuilder text = new StringBuilder();
		String tmp;
		int length = 0;
		int index = 0;
		int tmpLength;

		generateTriggerIndices(triggers, moves);

		for (final Move m : moves) {
			// A bracket placed before this move shifts the offsets of all later characters by one.
			if (triggers.containsKey(index)) {
				text.append(triggers.get(index));
				++length;
			}

			tmp = formatter.convert(m);
			tmpLength = tmp.length();

			text.append(tmp);
			// Baseline leaves the 2 unstyled.
			if (m.direction == CubeDirection.Double && doubles != Doubles.Baseline) {
				final MetricAffectingSpan superscript = doubles == Doubles.Superscript ? new SuperscriptSpan() : new SubscriptSpan();
				// Starts at the move's last character, so only the "2" is raised or lowered, after
				// a one- or two-letter side alike. For example, "Rw2" at offset 5 styles 7 to 8.
				styles.add(new Style(length + tmpLength - 1, length + tmpLength, superscript));
				// Same single-character range, shrunk to 80 percent of the size.
				styles.add(new Style(length + tmpLength - 1, length + tmpLength, new RelativeSizeSpan(0.8f)));
			}

			if (m.direction == CubeDirection.CounterClockwise && useCounterClockwiseColoring) {
				// Covers the whole move, apostrophe included; for example, R' at offset 3 colors 3
				// to 5.
				styles.add(new Style(length, length + tmpLength, new ForegroundColorSpan(reverseColor)));
			}

			// Increase length
			length += tmpLength;

			index++;
		}

		// Closing bracket for a trigger that ends on the last move.
		if (triggers.containsKey(index)) {
			text.append(triggers.get(index));
			++length;
		}

		// Create the text
		final SpannableStringBuilder builder = new SpannableStringBuilder(text.toString());

		// Color the whole algorithm
		builder.setSpan(new ForegroundColorSpan(textColor), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// The base color and size cover all the text; the per-move spans are added afterwards over
		// parts of the same text, using the same half-open from and to as Style.
		builder.setSpan(new AbsoluteSizeSpan(textSize), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// Add all styles
		for (final Style s : styles)
			builder.setSpan(s.span, s.from, s.to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// BufferType.SPANNABLE keeps the spans attached to the text.
		view.setText(builder, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Puts '(' at a trigger's first move index and ')' at the index just past its last move, and
	 * does nothing when triggers are off. At each start position the table is tried in order;
	 * after a match, i jumps to the end, so matches never overlap.
	 */
	private void generateTriggerIndices(final Map<Integer, Character> triggersFound, final List<Move> moves) {
		if (!useTriggers)
			return;

		// Moves are compared by equality only, so a side is not checked for
		// alternative meanings (like 'R' being an inner slice as well as a full one)
		final int length = moves.size();
		// An array gives constant-time indexing, and the list may be a LinkedList, as
		// RotationHelper returns.
		final Move[] array = moves.toArray(new Move[length]);

		for (int i = 0; i < length; ++i)
			for (int t = 0; t < triggers.length; ++t)
				if (triggers[t].length + i <= length) {
					boolean found = true;
					for (int m = 0; m < triggers[t].length; ++m)
						if (!array[i + m].equals(triggers[t][m])) {
							found = false;
							break;
						}

					if (found) {
						// Inject parenthesis
						final int end = i + triggers[t].length;
						triggersFound.put(i, '(');
						triggersFound.put(end, ')');
						i = end;
						break;
					}
				}
	}

	/**
	 * Shorthand factories used to build the trigger table.
	 */
	public static Move cw(final CubeSide side) {
		return new Move(side, CubeDirection.Clockwise);
	}

	public static Move ccw(final CubeSide side) {
		return new Move(side, CubeDirection.CounterClockwise);
	}

	public static Move d(final CubeSide side) {
		return new Move(side, CubeDirection.Double);
	}

	/**
	 * A span and the half-open character range [from, to) it applies to, collected during the pass
	 * and set on the builder at the end.
	 */
	private static class Style {
		public final int from;
		public final int to;
		public final Object span;

		public Style(final int from, final int to, final Object span) {
			this.from = from;
			this.to = to;
			this.span = span;
		}
	}
}
