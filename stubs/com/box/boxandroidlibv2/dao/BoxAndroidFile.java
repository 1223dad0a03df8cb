// Stand-in for boxandroidlibv2 BoxAndroidFile: the boxjavalibv2 BoxFile as the Android client parses it.
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxFile;

public class BoxAndroidFile extends BoxFile {

	public BoxAndroidFile() {
		super();
	}
}
