/*
 * Names the four document kinds: folder, file, external link and internal link. The annotation
 * asks Jackson for an object shape instead of the plain constant name.
 */
package com.belrirex.android.api.objects.definitions;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Wrapper class for file/folder/link types.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum DocumentTypes {	
	DocumentTypeFolder,
	DocumentTypeFile,
	DocumentTypeExternalLink,
	DocumentTypeInternalLink
}
