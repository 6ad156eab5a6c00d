package com.belrirex.android.api.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of the extension services whose data is a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtensionDataListApiResponse<T> extends ExtensionApiResponse<List<T>> {
}
