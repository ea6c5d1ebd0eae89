package se.brasadex.algorithms.view;

public interface OnRotationListener {

  public void onRotationFinished(float degrees);

}
