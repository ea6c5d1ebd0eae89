package se.brasadex.algorithms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import se.brasadex.algorithms.common.R;
import se.brasadex.library.RawHelper;

/**
 * The manual tab: shows the changelog message inside the HTML template.
 */
public class ChangelogFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View v = inflater.inflate(R.layout.fragment_changelog, null);

		String html = RawHelper.load(getActivity(), R.raw.html_template);
		// String.replace swaps every {CONTENT} in the template for the changelog text, not just
		// the first one.
		html = html.replace("{CONTENT}", RawHelper.load(getActivity(), R.raw.changelog_message));

		WebView webView = (WebView) v.findViewById(R.id.webview);
		// The template and message are loaded as UTF-8, so the page is given the same encoding.
		webView.loadData(html, "text/html", "UTF-8");

		return v;
	}
}
