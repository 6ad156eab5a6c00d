/*
 * A TextView that draws with a typeface loaded from a raw resource through
 * Typefaces.getFontFromRes. It uses roboto_regular unless the XML layout names another font
 * through the FontableTextView styleable. Each of the three constructors loads and applies the
 * font right after the superclass constructor and catches any exception, so a failure while
 * loading or applying the font does not stop the view from being built.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.utils.Typefaces;

public class FontableTextView extends TextView{

	public FontableTextView(Context context) 
	{
		super(context);
		
		try {
			
			Typeface h_tf = null;
			
			// A view built in code has no attributes, so this constructor always uses the default
			// font.
			h_tf = Typefaces.getFontFromRes( R.raw.roboto_regular, context );
		    
			if(this instanceof TextView)
				((TextView)this).setTypeface(h_tf);
			else
				((Button)(Object)this).setTypeface(h_tf);

			
		} catch (Exception e) {
			
		}
	}
	
	public FontableTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		try 
		{
		  int h_aux_FontID = 0;		  
		  // getIndexCount and getIndex cover only the attributes actually set in the layout, and
		  // styleable index 0 is read as the font resource.
		  TypedArray h_typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView);
          
		  int h_count = h_typedArray.getIndexCount();
          for( int i = 0; i < h_count; ++i )
          {
              int h_aux_Attr = h_typedArray.getIndex( i );

              switch ( h_aux_Attr ) 
              {
                  case 0:
                      h_aux_FontID = h_typedArray.getResourceId( h_aux_Attr, -1 );
                      break;
              }
          }
          // Recycled before any font loading, so the array is returned even when loading the font
          // throws.
          h_typedArray.recycle();
          
		  Typeface h_tf = null;
		  if ( h_aux_FontID == 0 )
		      h_tf = Typefaces.getFontFromRes( R.raw.roboto_regular, context );
		  else
		      h_tf = Typefaces.getFontFromRes( h_aux_FontID, context );
		  
		  if(this instanceof TextView)
				((TextView)this).setTypeface(h_tf);
		  else
				((Button)(Object)this).setTypeface(h_tf);
		  
		} 
		catch (Exception ignore) 
		{
			ignore.printStackTrace();
		}

	}
		
	public FontableTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		try 
		{
		  int h_aux_FontID = 0;		  
		  TypedArray h_typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView);
          
		  int h_count = h_typedArray.getIndexCount();
          for( int i = 0; i < h_count; ++i )
          {
              int h_aux_Attr = h_typedArray.getIndex( i );

              switch ( h_aux_Attr ) 
              {
                  case 0:
                      // Falls back to 0 when the attribute is not a resource, and the check below
                      // turns 0 into the default font.
                      h_aux_FontID = h_typedArray.getResourceId( h_aux_Attr, 0 );
                      break;
              }
          }
          h_typedArray.recycle();
          
		  Typeface h_tf = null;
		  if ( h_aux_FontID == 0 )
		      h_tf = Typefaces.getFontFromRes( R.raw.roboto_regular, context );
		  else
		      h_tf = Typefaces.getFontFromRes( h_aux_FontID, context );
		  
		  if(this instanceof TextView)
				((TextView)this).setTypeface(h_tf);
			else
				((Button)(Object)this).setTypeface(h_tf);
		  
		} 
		catch (Exception ignore) 
		{
			ignore.printStackTrace();
		}
	}
}
