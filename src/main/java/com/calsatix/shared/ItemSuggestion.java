/*
 * Suggestion entry for GWT SuggestOracle: the display string is shown in the popup and the
 * replacement string goes into the box when the entry is chosen. The id and the record travel
 * along with it. The no-argument constructor and IsSerializable let RPC carry it.
 */
package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.SuggestOracle;

// Sugerencia de un registro: su etiqueta, su id y el registro mismo
public class ItemSuggestion implements SuggestOracle.Suggestion, IsSerializable {
	private String displayString = "";
	private String replacementString = "";
	private int id;
	private BmObject bmObject;

	public ItemSuggestion() {
	}

	public ItemSuggestion(String displayString, String replacementString, int id, BmObject bmObject) {
		this.displayString = displayString;
		this.replacementString = replacementString;
		this.id = id;
		this.bmObject = bmObject;
	}

	@Override
	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String getReplacementString() {
		return replacementString;
	}
}
