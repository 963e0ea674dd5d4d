/*
 * Stand-in for ExplosionField (tyrantgit.explosionfield), which no registry here serves: a clear
 * layer over the activity; explode(view) hides the view and scatters squares in its colours from
 * where it stood, fading out over a second.
 */
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class ExplosionField extends View {
    private static final int GRID = 8;
    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Random random = new Random();

    private ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] at = new int[2];
        getLocationOnScreen(at);
        bounds.offset(-at[0], -at[1]);
        Burst burst = new Burst(bounds, colorsOf(view));
        bursts.add(burst);
        view.setVisibility(INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(a -> {
            burst.progress = (float) a.getAnimatedValue();
            if (burst.progress >= 1f) {
                bursts.remove(burst);
            }
            invalidate();
        });
        animator.start();
    }

    private int[] colorsOf(View view) {
        int[] colors = new int[GRID * GRID];
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return colors;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int i = 0; i < colors.length; i++) {
            int x = (i % GRID) * bitmap.getWidth() / GRID;
            int y = (i / GRID) * bitmap.getHeight() / GRID;
            colors[i] = bitmap.getPixel(x, y);
        }
        bitmap.recycle();
        return colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Burst burst : bursts) {
            float size = Math.max(2f, burst.bounds.width() / (float) GRID);
            for (int i = 0; i < burst.colors.length; i++) {
                paint.setColor(burst.colors[i]);
                paint.setAlpha((int) (255 * (1f - burst.progress)));
                float x = burst.bounds.left + (i % GRID + 0.5f) * burst.bounds.width() / GRID
                        + burst.dx[i] * burst.progress;
                float y = burst.bounds.top + (i / GRID + 0.5f) * burst.bounds.height() / GRID
                        + burst.dy[i] * burst.progress;
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
        }
    }

    private final class Burst {
        final Rect bounds;
        final int[] colors;
        final float[] dx;
        final float[] dy;
        float progress;

        Burst(Rect bounds, int[] colors) {
            this.bounds = bounds;
            this.colors = colors;
            dx = new float[colors.length];
            dy = new float[colors.length];
            float reach = Math.max(bounds.width(), bounds.height());
            for (int i = 0; i < colors.length; i++) {
                dx[i] = (random.nextFloat() - 0.5f) * 2 * reach;
                dy[i] = (random.nextFloat() - 0.5f) * 2 * reach;
            }
        }
    }
}
