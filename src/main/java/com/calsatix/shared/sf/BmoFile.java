/*
 * Describes a stored file with a name and a file_blobkey column typed FILEUPLOAD. Only the name is
 * passed to setDisplayFields, and the blob key is neither kept in a field nor exposed by a getter.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoFile extends BmObject {

	public BmoFile() {
		super("FILE", "files", "file_fileid");
		BmField name = addField(new BmField("file_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		addField(new BmField("file_blobkey", "", "Archivo", 200, Types.VARCHAR, false, BmFieldType.FILEUPLOAD, false));
		setDisplayFields(name);
	}
}
