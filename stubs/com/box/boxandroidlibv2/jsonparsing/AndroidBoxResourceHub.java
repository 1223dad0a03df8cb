// Stand-in for boxandroidlibv2 AndroidBoxResourceHub: the boxjavalibv2 type table with files,
// collaborations and OAuth data parsed into their Android classes.
package com.box.boxandroidlibv2.jsonparsing;

import com.box.boxandroidlibv2.dao.BoxAndroidCollaboration;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxResourceType;
import com.box.boxjavalibv2.interfaces.IBoxType;
import com.box.boxjavalibv2.jsonparsing.BoxResourceHub;

public class AndroidBoxResourceHub extends BoxResourceHub {

	@Override
	@SuppressWarnings("rawtypes")
	protected Class getObjectClassGivenConcreteIBoxType(IBoxType type) {
		if (type == BoxResourceType.FILE) {
			return BoxAndroidFile.class;
		} else if (type == BoxResourceType.COLLABORATION) {
			return BoxAndroidCollaboration.class;
		} else if (type == BoxResourceType.OAUTH_DATA) {
			return BoxAndroidOAuthData.class;
		}
		return super.getObjectClassGivenConcreteIBoxType(type);
	}
}
