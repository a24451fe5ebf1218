/*
 * Answers a call named getStageCleared() with a bundle holding the public stageCleared field under
 * StageCleared; other calls get null.
 */
package com.zensatro.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the companion game's stage-cleared provider: answers the value its installer gives it. */
public class StageClearedProvider extends ContentProvider {

	public int stageCleared;

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"getStageCleared()".equals(method)) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("StageCleared", stageCleared);
		return bundle;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
