/*
 * GWT RPC contract for suggestion lists at the "itemsuggest" path. The second overload narrows
 * results with filters, search fields and sort order for the class named by pmObjectClass, and may
 * throw SFException.
 */
package com.calsatix.shared;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.google.gwt.user.client.ui.SuggestOracle;

import java.util.ArrayList;

@RemoteServiceRelativePath("itemsuggest")
public interface ItemSuggestService extends RemoteService {
	public SuggestOracle.Response getSuggestions(SuggestOracle.Request request);

	public SuggestOracle.Response getSuggestions(SuggestOracle.Request request, String pmObjectClass, ArrayList<BmFilter> filterList,
			ArrayList<BmSearchField> searchFields, ArrayList<BmOrder> orderFields) throws SFException;
}
