/*
 * Keeps each baby's test results in one file under Contents.databaseDir, named after the baby id,
 * as a serialized TestResultList. addResult reads the whole list, appends one result and writes
 * everything back. readObject returns the saved list, and clear deletes the file so the next
 * addResult starts a new list.
 */
package com.quarinia.jingling100.utils;

import android.content.Context;

import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 每个宝宝的测试结果，按测试顺序保存在一个文件中，未测完时由此继续
 */
public class FileUtils {
	private File file;

	public FileUtils(String babyId) {
		// One file per baby id, so two FileUtils made for the same id share the file.
		file = new File(Contents.databaseDir, "testresult_" + babyId);
	}

	/**
	 * 读取测试结果，没有保存过时返回 null
	 */
	public TestResultList readObject() throws IOException, ClassNotFoundException {
		// A missing file means nothing was saved, and this is signalled by null rather than an
		// exception.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (TestResultList) in.readObject();
		} finally {
			// Closed in finally, so a failed read or cast still releases the file.
			in.close();
		}
	}

	/**
	 * 在结果末尾加入一项测试结果
	 */
	public void addResult(TestResultInfo info, Context context) {
		try {
			TestResultList list = readObject();
			// For the first result for this baby, start from an empty list.
			if (list == null) {
				list = new TestResultList(new ArrayList<TestResultInfo>());
			}
			list.getData().add(info);
			// The stream replaces the whole file, which is why the full list is written and not
			// only the new item.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(list);
			out.close();
		} catch (Exception e) {
			// Any failure is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * 清除测试结果
	 */
	public void clear() {
		file.delete();
	}
}
