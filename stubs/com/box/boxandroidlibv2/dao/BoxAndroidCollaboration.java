// Stand-in for boxandroidlibv2 BoxAndroidCollaboration: the boxjavalibv2 BoxCollaboration as the
// Android client parses it.
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxCollaboration;

public class BoxAndroidCollaboration extends BoxCollaboration {

	public BoxAndroidCollaboration() {
		super();
	}
}
