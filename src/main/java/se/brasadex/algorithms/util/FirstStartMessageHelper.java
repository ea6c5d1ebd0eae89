package se.brasadex.algorithms.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.webkit.WebView;

import se.brasadex.algorithms.common.R;
import se.brasadex.library.RawHelper;
import se.brasadex.library.message.MessageHelper;

public class FirstStartMessageHelper {

  public static AlertDialog createDialog(Context activity, final MessageHelper helper) {
    String welcome_html = RawHelper.load(activity, R.raw.first_start_message);
    String html = RawHelper.load(activity, R.raw.html_template);
    html = html.replace("{CONTENT}", welcome_html);

    Resources res = activity.getResources();
    String appname = res.getString(R.string.app_name);
    String title = res.getString(R.string.firststart_title, appname);
    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
    alert.setTitle(title);
    final WebView wv = new WebView(activity);
    wv.loadData(html, "text/html", "UTF-8");
    wv.setBackgroundColor(0x00000000);
    alert.setView(wv);
    alert.setIcon(R.drawable.icon);
    alert.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            helper.done();
        }
    });
    return alert.create();
  }

}
