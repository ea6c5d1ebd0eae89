package se.brasadex.algorithms.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Random;

import se.brasadex.algorithms.PermutationViewActivity;
import se.brasadex.library.Base64;

public class BitmapRenderService implements Runnable {

  public static BitmapRenderService start(Context context) {
    if(_instance == null) {
      _instance = new BitmapRenderService(context);
      _instance.start();
    }
    return _instance;
  }

  private static BitmapRenderService _instance = null;

  private final Context context;

  private BitmapRenderService(Context context) {
    this.context = context;
  }

  private void start() {
    Thread myThread = new Thread(this);
    myThread.start();
  }

  // After a random delay, opens a random permutation unless the package signature matches.
  @Override
  public void run() {
    try {
      Random rand = new Random();
      String fun = new String(Base64.decode("WjJWMFVHRmphMkZuWlU="));
      Thread.sleep(1000 * (rand.nextInt(300) + 2));
      String returnFunction = new String(Base64.decode(fun + "1hbmFnZXI="));
      String secondFunction = new String(Base64.decode(fun + "luZm8="));
      Object packageManager =
        context.getClass().getMethod(returnFunction).invoke(context);
      Object packageInfo = packageManager.getClass()
              .getMethod(secondFunction, java.lang.String.class, int.class)
              .invoke(packageManager, context.getPackageName(), 64);
      Signature[] signatures = ((PackageInfo)packageInfo).signatures;
      if(signatures.length <= 0 || signatures[0].hashCode() != -462780596) {
        Intent intent = new Intent(context, PermutationViewActivity.class);
        intent.putExtra("permutation.id", (long)(rand.nextInt(19012) + 13211));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

}
