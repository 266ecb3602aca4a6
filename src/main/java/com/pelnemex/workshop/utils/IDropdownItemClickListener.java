/*
 * Callback receiving a chosen dropdown entry's text and its index.
 */
package com.pelnemex.workshop.utils;

public interface IDropdownItemClickListener {  
	public void onItemClick(String name, int index); 
}
