package se.brasadex.algorithms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TwoStateImageView extends ImageView {

  protected static final long SWITCH_INTERVAL = 750;

  private Handler handler;
  private Bitmap up = null;
  private Bitmap down = null;
  private boolean first = true;
  private boolean enabled = false;

  public TwoStateImageView(Context context) {
    super(context);
    init();
  }

  public TwoStateImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TwoStateImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        enabled = !enabled;
        if (enabled){
          if (handler != null){
            first = false;
            toggle();
          }
        } else {
          stop();
        }
      }
    });
  }

  private void stop() {
    if (handler != null){
      handler.removeCallbacks(switchTask);
    }
    reset();
  }

  private void reset() {
    setImageBitmap(up);
    first = true;
    enabled = false;
  }

  private void toggle() {
    if (enabled && up != null && down != null) {
      if (first){
        setImageBitmap(up);
      } else {
        setImageBitmap(down);
      }
      first = !first;
      if (handler != null){
        handler.postDelayed(switchTask, SWITCH_INTERVAL);
      }
    }
  }

  private Runnable switchTask = new Runnable() {
    public void run() {
      toggle();
    }
  };

  public void setImageBitmaps(Handler handler, Bitmap up, Bitmap down) {
    this.handler = handler;
    this.up = up;
    this.down = down;
    reset();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stop();
  }

}
