// Stand-in for the mozillaonline DownloadProvider client (com.mozillaonline.providers.DownloadManager);
// not the real library. It hands the work on to the framework's android.app.DownloadManager, which
// does the same job.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;

public class DownloadManager {

	private android.app.DownloadManager manager;

	/**
	 * Unlike the mozillaonline library, whose manager talks to a download provider bundled in the
	 * app, this one reaches the system provider through a Context that answers only these three
	 * calls.
	 */
	public DownloadManager(final ContentResolver resolver, final String packageName) {
		// The framework manager needs only the resolver and the package name of a Context.
		manager = new android.app.DownloadManager(new ContextWrapper(null) {
			@Override
			public ContentResolver getContentResolver() {
				return resolver;
			}

			@Override
			public String getPackageName() {
				return packageName;
			}

			@Override
			public ApplicationInfo getApplicationInfo() {
				return new ApplicationInfo();
			}
		});
	}

	public long enqueue(Request request) {
		return manager.enqueue(request.request);
	}

	public Cursor query(Query query) {
		return manager.query(query.query);
	}

	public static class Request {

		private android.app.DownloadManager.Request request;

		public Request(Uri uri) {
			request = new android.app.DownloadManager.Request(uri);
		}

		public Request setAllowedOverRoaming(boolean allowed) {
			request.setAllowedOverRoaming(allowed);
			return this;
		}

		public Request setShowRunningNotification(boolean show) {
			request.setShowRunningNotification(show);
			return this;
		}

		public Request setVisibleInDownloadsUi(boolean visible) {
			request.setVisibleInDownloadsUi(visible);
			return this;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			request.setDestinationInExternalPublicDir(dirType, subPath);
			return this;
		}

		public Request setTitle(String title) {
			request.setTitle(title);
			return this;
		}
	}

	public static class Query {

		private android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();

		public Query setFilterById(long id) {
			query.setFilterById(id);
			return this;
		}
	}
}
