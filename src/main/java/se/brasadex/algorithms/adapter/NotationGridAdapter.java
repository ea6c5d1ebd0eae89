/*
 * Supplies a fixed grid of notation entries, each a text label plus two cube images drawn by the
 * F2L renderer. The constructor renders everything up front: one base image shared by every entry,
 * and one image per move side built from its own configuration string. getView then hands both
 * bitmaps and the handler to a TwoStateImageView. The list never changes after construction, so
 * positions double as item ids.
 */
package se.brasadex.algorithms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.model.CubeConfiguration;
import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.CubeSide;
import se.brasadex.algorithms.model.Move;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;
import se.brasadex.algorithms.render.CubeRenderer;
import se.brasadex.algorithms.render.RenderManager;
import se.brasadex.algorithms.view.TwoStateImageView;

public class NotationGridAdapter extends BaseAdapter {

    /**
     * Filled only by the constructor, in the order of its add calls, which is the grid order.
     * LinkedList.get walks the list, so each lookup is linear in position.
     */
    private final List<Notation> notations = new LinkedList<>();

    /**
     * Pixel size read once from resources and used for every render, base and per-move alike.
     */
    private final int imageSize;
    private final LayoutInflater inflater;
    /**
     * Not used by the adapter itself; it is only passed on to each TwoStateImageView in getView.
     */
    private final Handler handler;

    public NotationGridAdapter(Handler handler, Context context, RenderManager renderManager) {
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.notation_image_size);

        final AlgorithmFormatter formatter = new AlgorithmFormatter(context);
        // The F2L renderer draws every entry, including the whole-cube axis rotations.
        final CubeRenderer renderer = renderManager.getRenderer(PermutationType.F2L);

        // Rendered once and stored as the original bitmap of every entry, so all eighteen entries
        // share this one Bitmap object.
        final Bitmap original = render(context, renderer, "333333333111111111222222222", imageSize);
        add(context, renderer, formatter, original, CubeSide.Front, "533533533111111111322322322");
        add(context, renderer, formatter, original, CubeSide.Back, "332332332111111111224224224");
        add(context, renderer, formatter, original, CubeSide.Left, "666333333311311311222222222");
        add(context, renderer, formatter, original, CubeSide.Right, "333333111114114114222222222");
        add(context, renderer, formatter, original, CubeSide.Top, "333333333222111111666222222");
        add(context, renderer, formatter, original, CubeSide.Bottom, "333333333111111555222222111");
        add(context, renderer, formatter, original, CubeSide.InsideFront, "553553553111111111332332332");
        add(context, renderer, formatter, original, CubeSide.InsideBack, "322322322111111111244244244");
        add(context, renderer, formatter, original, CubeSide.InsideLeft, "666666333331331331222222222");
        add(context, renderer, formatter, original, CubeSide.InsideRight, "333111111144144144222222222");
        add(context, renderer, formatter, original, CubeSide.InsideTop, "333333333222222111666666222");
        add(context, renderer, formatter, original, CubeSide.InsideBottom, "333333333111555555222111111");
        add(context, renderer, formatter, original, CubeSide.Middle, "333666333131131131222222222");
        add(context, renderer, formatter, original, CubeSide.Standing, "353353353111111111232232232");
        add(context, renderer, formatter, original, CubeSide.Equator, "333333333111555111222111222");
        add(context, renderer, formatter, original, CubeSide.AxisX, "111111111444444444222222222");
        add(context, renderer, formatter, original, CubeSide.AxisY, "333333333222222222666666666");
        add(context, renderer, formatter, original, CubeSide.AxisZ, "555555555111111111333333333");
    }

    /**
     * The label is the formatter's text for a clockwise move of the side, followed by a localized
     * side name in parentheses when one exists.
     */
    private void add(Context context, CubeRenderer renderer, AlgorithmFormatter formatter, Bitmap original, CubeSide side, String data) {
        final Bitmap bitmap = render(context, renderer, data, imageSize);
        final String text = formatter.text(new Move(side, CubeDirection.Clockwise)) + textFor(context, side);
        notations.add(new Notation(text, original, bitmap));
    }

    /**
     * Sides that translate leaves unmapped (AxisX, AxisY, AxisZ) get an empty suffix, so their
     * label is only the move text.
     */
    private String textFor(Context context, CubeSide side) {
        final String translated = translate(context, side);
        if (translated == null) return "";
        return " (" + translated + ")";
    }

    /**
     * Each Inside side shares the string of the matching outer side. Sides with no case keep the
     * initial null, which textFor turns into an empty suffix.
     */
    private String translate(Context context, CubeSide side) {
        String translated = null;
        switch (side) {
            case Left:
            case InsideLeft:
                translated = context.getString(R.string.side_left);
                break;
            case Right:
            case InsideRight:
                translated = context.getString(R.string.side_right);
                break;
            case Top:
            case InsideTop:
                translated = context.getString(R.string.side_up);
                break;
            case Bottom:
            case InsideBottom:
                translated = context.getString(R.string.side_down);
                break;
            case Front:
            case InsideFront:
                translated = context.getString(R.string.side_front);
                break;
            case Back:
            case InsideBack:
                translated = context.getString(R.string.side_back);
                break;
            case Middle:
                translated = context.getString(R.string.side_middle);
                break;
            case Standing:
                translated = context.getString(R.string.side_slice);
                break;
            case Equator:
                translated = context.getString(R.string.side_equator);
                break;
        }
        return translated;
    }

    /**
     * The renderer takes a Permutation, so the parsed configuration is wrapped in one with zero
     * ids and rotation, F2L type and null for the other fields.
     */
    private Bitmap render(Context context, CubeRenderer renderer, String configuration, int size) {
        final CubeConfiguration cubeConfiguration = CubeConfiguration.fromString(configuration, null);
        final Permutation permutation = new Permutation(0, 0, PermutationType.F2L, null, null, 0, cubeConfiguration);
        return renderer.render(context, permutation, size);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The recycled view argument is ignored and a new item is inflated without a parent on
        // every call. The new view is what gets returned.
        final View root = inflater.inflate(R.layout.notation_grid_item, null);
        final TwoStateImageView image = (TwoStateImageView) root.findViewById(R.id.image);
        final TextView text = (TextView) root.findViewById(R.id.text);

        final Notation notation = notations.get(position);

        // The per-move bitmap is passed first and the shared base bitmap second.
        image.setImageBitmaps(handler, notation.rotated, notation.original);
        text.setText(notation.text);

        return root;
    }

    @Override
    public int getCount() {
        return notations.size();
    }

    @Override
    public Object getItem(int position) {
        return notations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is a stable id because the list is fixed once the constructor returns.
        return position;
    }

    /**
     * Immutable holder for one grid entry; original is the same shared Bitmap in every instance.
     */
    private static class Notation {
        public final String text;
        public final Bitmap original;
        public final Bitmap rotated;

        public Notation(String text, Bitmap original, Bitmap rotated) {
            this.text = text;
            this.original = original;
            this.rotated = rotated;
        }
    }
}
