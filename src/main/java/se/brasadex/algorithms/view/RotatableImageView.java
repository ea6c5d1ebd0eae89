package se.brasadex.algorithms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class RotatableImageView extends View {

  private static final long ANIMATION_LENGTH = 200;

  private final Matrix matrix = new Matrix();

  private Bitmap source = null;
  private boolean rotationEnabled = true;
  private float angle = 0.0f;

  private float centerX;
  private float centerY;

  private final Handler handler = new Handler();
  private OnRotationListener listener;
  private Animation currentAnimation;

  public RotatableImageView(Context context) {
    super(context);
    init(context);
  }

  public RotatableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public RotatableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public void setRotationEnabled(boolean value) {
    rotationEnabled = value;
  }

  public void setOnRotationListener(OnRotationListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    centerX = getMeasuredWidth() * .5f;
    centerY = getMeasuredHeight() * .5f;
    // A rotation set before the first layout pivots on the new centre
    setRotation(angle);
  }

  private void init(Context context) {
    setOnTouchListener(new OnTouchListener() {

      float startAngle;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if(rotationEnabled) {
          switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if(currentAnimation != null && !currentAnimation.hasEnded()) {
              currentAnimation.cancel();
              currentAnimation = null;
              // TODO What is the proper way to clear an animation which has been started?
              setAnimation(null);
            }
            startAngle = calculateAngle(event.getX(), event.getY());
            return true;
          case MotionEvent.ACTION_UP:
            handleRotationFinished(calculateAngle(event.getX(), event.getY()), startAngle);
            return true;
          case MotionEvent.ACTION_MOVE:
            updateRotation(calculateAngle(event.getX(), event.getY()), startAngle);
            return true;
          }
        }

        return false;
      }

    });
  }

  protected void handleRotationFinished(float end, float start) {
    final float angle = this.angle + start - end;
    final float _90degs = Math.round(angle / 90) * 90;
    this.angle = _90degs;

    updateRotation(0, 0);

    currentAnimation = new RotateAnimation(angle - _90degs, 0, centerX, centerY);
    currentAnimation.setDuration(ANIMATION_LENGTH);
    setAnimation(currentAnimation);
    currentAnimation.startNow();

    if(listener != null) {
      handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onRotationFinished(_90degs);
          }
      });
    }
  }

  protected void updateRotation(float current, float start) {
    matrix.reset();
    matrix.postRotate(angle + start - current, centerX, centerY);
    postInvalidate();
  }

  // Angle in degrees of the point around the view center.
  protected float calculateAngle(float x, float y) {
    final float dx = x - centerX;
    final float dy = y - centerY;
    return (float) (Math.atan2(dx, dy) * 180 / Math.PI + 90);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if(source != null) {
      canvas.drawBitmap(source, matrix, null);
    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    source = bitmap;
  }

  @Override
  public void setRotation(float angle) {
    this.angle = angle;

    matrix.reset();
    matrix.postRotate(angle, centerX, centerY);
  }

}
