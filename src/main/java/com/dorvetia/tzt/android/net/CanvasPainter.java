/*
 * Wraps an Android Canvas and one shared TextPaint to draw text, lines, triangles and rectangles.
 * setCanvas must be called before any drawing method, because each one draws on the stored canvas.
 * Drawing methods change colour, style, alignment, stroke width and text size on the shared paint.
 * Some put back what they change, such as stroke width and alignment, but colour carries over to
 * the next call. The static measuring helpers build their own paint, so they neither read nor
 * change the instance paint.
 */
package com.dorvetia.tzt.android.net;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

public class CanvasPainter {
	/**
	 * No flag set: with no alignment bit, drawTextAt aligns left and top.
	 */
	public static long FLAG_NONE = (long) 0x0;
    /**
     * Only the first four flags are read in this file, by drawTextAt; when both are set, HCENTER
     * wins over RIGHT and VCENTER wins over BOTTOM.
     */
    public static long FLAG_HCENTER = (0x1 << 0);
    public static long FLAG_RIGHT = (0x1 << 1);
    public static long FLAG_VCENTER = (0x1 << 2);
    public static long FLAG_BOTTOM = (0x1 << 3);
    public static long FLAG_BIT16 = (0x1 << 4);
    public static long FLAG_BIT32 = (0x1 << 5);
    public static long FLAG_BIT64 = (0x1 << 6);
    public static long FLAG_BIT128 = (0x1 << 7);
	public static long FLAG_BIT256 = (0x1 << 8);
	public static long FLAG_BIT512 = (0x1 << 9);
	public static long FLAG_BIT1024 = (0x1 << 10);
	public static long FLAG_BIT2048 = (0x1 << 11);
	public static long FLAG_BIT4096 = (0x1 << 12);
	
	/**
	 * Stays null until setCanvas is given a canvas.
	 */
	Canvas canvas;
	TypefaceHolder fontHolder = new TypefaceHolder();
	TextPaint paint = new TextPaint();

	public CanvasPainter()
	{
        paint.setAntiAlias(true);
        paint.setTypeface(fontHolder.typeface);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(2);
	}
	
	/**
	 * Returns the width of the tight glyph bounds at the given size, not the advance width.
	 */
	public static int measureTextWidth( String szText, int size)
	{
		Rect r = CanvasPainter.measureTextBounds(szText, size);
		return r.width();
	}
	
	public static int getDefaultTextHeight()
	{
		return CanvasPainter.measureTextWidth("A", (int)TextPaint.defaultTextSize );
	}
	
	/**
	 * Sets up a fresh paint the same way as the constructor, so measuring does not touch any
	 * instance paint; szText must not be null.
	 */
	public static Rect measureTextBounds( String szText, int size)
	{
		TextPaint paint = new TextPaint();
		
        paint.setAntiAlias(true);
        paint.setTypeface((new TypefaceHolder()).typeface);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(2);
        paint.setTextSizeValue(size);
        
        Rect rs = new Rect();
        paint.getTextBounds(szText, 0, szText.length(), rs);

		return rs;
	}
	
	private Path makeLinePath(int x1, 
			 					int y1,
			 					int x2,
			 					int y2)
    {
    	Path linePath = new Path();
    	linePath.moveTo(x1, y1);
    	linePath.lineTo(x2, y2);

    	return linePath;
    }
	
	/**
	 * FontMetrics reports ascent as a negative offset above the baseline; abs turns it into a
	 * positive distance.
	 */
	public float getAscent()
	{
		Paint.FontMetrics fmi = paint.getFontMetrics();
		return Math.abs(fmi.ascent);
	}
	
	/**
	 * Returns the old width so callers can restore it, as drawStrokeRect and fillAndStrokeRect do.
	 */
	public float setStrokeWidth( float w )
	{
		float old = paint.getStrokeWidth();
		paint.setStrokeWidth(w);
		
		return old;
	}
	
	public int drawTextLine( int x, int y, String szInfo, int color, int flag )
	{
		return drawTextAligned( x, y, szInfo, color, flag, 0, 0 );
	}

	/**
	 * A colour of 0xFFFFFFFF keeps the current paint colour. With w and h both positive, fitText
	 * picks the size and offsets and the size is read back from textBounds.bottom. If nothing
	 * fits, nothing is drawn and 0 is returned. The fixed 100 by 100 box passed to drawTextAt
	 * means HCENTER centres on x+50.
	 */
	public int drawTextAligned( int absX,
			int absY,
			String csInfo,
			int color,
			int flags,
			int w,
			int h
			)
	{
		if (color != 0xFFFFFFFF)
		{
			paint.setColor( color );
		}
		
		int textWidth = 0;
		
		if( w > 0 && h > 0 )
		{
			Bounds textBounds = fitText( csInfo, w, h);
			if (textBounds != null)
			{
				int nOriSize = setTextSize( textBounds.bottom );
				
				Bounds drawnBounds = drawTextAt( csInfo, (absX + textBounds.left), (absY + textBounds.top), 100, 100, flags);
				
				setTextSize( nOriSize );
				
				textWidth = drawnBounds.getWidth();
			}
			
			
		}
		else
		{
			 textWidth = drawTextAt( csInfo, (absX), (absY), 100, 100, flags ).getWidth();
		}

		return textWidth;
	}
	
	/**
	 * Unlike drawTextAligned, this always sets the colour, and it aligns within the whole rect.
	 */
	public int drawTextInRect(String csInfo, Bounds rect, long flags, int color) {
		paint.setColor( color );
		
		return drawTextAt(csInfo, rect.left, rect.top, rect.getWidth(), rect.getHeight(), (int)(flags)).getWidth();
	}
	
	/**
	 * Tries sizes h, h-1, down to 1, and the first whose measured width is below w and height
	 * below h wins. Example: h=20, w=60 and size 20 measures 40 by 18, giving offsets (60-40)/2=10
	 * and (20-18)/2=1. The paint size is always restored. The result is null when no size fits,
	 * including when h is 0 or less.
	 */
	public Bounds fitText( String csInfo, int w, int h)
	{
		Bounds fittedBounds = null;
		int nOriSize = (int)paint.getTextSize();
		int nSize = 0;
		while( nSize < h)
		{
			int size = h - nSize;
			setTextSize( size );
			
			Point textSize = measureString( csInfo );
			if( textSize.yPos < h && textSize.xPos < w )
			{
				int x1 = (w - textSize.xPos)/2;
				int y1 = (h - textSize.yPos)/2;
				setTextSize( nOriSize );
				
				fittedBounds = new Bounds( x1, y1, nOriSize, size );
				break;
			}
			
			nSize++;
		}

		if( fittedBounds == null )
			setTextSize( nOriSize );
		
		return fittedBounds;
	}
	
	/**
	 * The x anchor is x (left), x+w/2 (centre) or x+w (right). The baseline sits at y+ascent
	 * (top), y+(h+ascent)/2 (vertical centre) or y+h (bottom). The returned Bounds are the text's
	 * tight bounds from getTextBounds, not where it landed on the canvas.
	 */
	public Bounds drawTextAt(String csInfo, int x, int y, int w, int h, int anchor)
	{
		 
		float drawnLeft = 0;
	    float drawnTop = 0;
	    Rect rs = new Rect();
	    float ascent = getAscent();
	    
        paint.getTextBounds(csInfo, 0, csInfo.length(), rs);
        
	    if ((anchor & FLAG_HCENTER) != 0 ) //水平居中
	    {
	      drawnLeft = w / 2f;
	      paint.setTextAlign(Paint.Align.CENTER);
	    }
	    else if ((anchor & FLAG_RIGHT) != 0 ) //右侧水平对齐
	    {
	      drawnLeft = w;
	      paint.setTextAlign(Paint.Align.RIGHT);
	    }
	    else
	    {
	    	drawnLeft = 0;
	    	paint.setTextAlign(Paint.Align.LEFT);
	    }

	    if ((anchor & FLAG_VCENTER) != 0 ) //垂直居中
	    {
	      drawnTop = (h + ascent) / 2f;
	    }
	    else if ((anchor & FLAG_BOTTOM) != 0 ) //底部对齐
	    {
	      drawnTop = h;
	    }
	    else
	    {
	    	drawnTop = ascent;
	    }
	    
		canvas.drawText(csInfo, x + drawnLeft, y + drawnTop , paint);
		
	    // Resetting to LEFT keeps later drawText and measure calls on the shared paint
	    // left-aligned.
	    paint.setTextAlign(Paint.Align.LEFT);
	    
	    return new Bounds(rs);
	}
	
	public Point measureText(String text)
	{
		Rect rs = new Rect();
        paint.getTextBounds(text, 0, text.length(), rs);
        
		// Adds 2 pixels to the measured width.
		return new Point( rs.width() + 2, rs.height() );
	}
	
	public void setAlpha( int nAlpha )
	{
		paint.setAlpha(nAlpha);
	}
	
	public void drawLine(int x1 , int y1 , int x2 , int y2 )
	{
		canvas.drawLine( x1, y1, x2, y2, paint );
	}
	
	//subvalue > 0 时画竖线, 否则画横线, 间隔5
	public void drawDashedLine( int x1, int y1, int x2, int y2, int subvalue)
	{
		// Lines are spaced 5 pixels apart, counted upward from the smaller end of the span.
		// Example: x1=10, x2=30 draws at 10, 15, 20 and 25.
		int sVal = Math.abs( subvalue > 0 ? x1 - x2 : y1 - y2 );
		int start = subvalue > 0 ? Math.min( x1, x2 ) : Math.min( y1, y2 );
		
        // A zero span draws nothing; the far end is drawn only when the span is not a multiple of
        // 5 past its last step.
        for (int i = 0; i < sVal; i += 5) 
		{
        	if( subvalue > 0)
        	{
        		CanvasPainter.this.drawLine(start + i, y1, start + i, y2);
        	}
        	else
        	{
        		CanvasPainter.this.drawLine(x1, start + i, x2, start + i);
        	}
        }
	}
	
	/**
	 * Outlines a triangle whose width and height are both about 1.732 times nLen; deg true puts
	 * the apex above y1 and false puts it at y1 pointing down. Example: nLen=10 gives x at x1,
	 * x1+8 and x1+17, with the other y at y1-17. The colour stays set on the paint.
	 */
	public void drawTriangle(int x1, int y1, int nLen, int color, boolean deg)
	{
		Point[]		triPoints = new Point[3];
		for( int nI = 0; nI < triPoints.length; nI++)
		{
			triPoints[nI] = new Point();
		}
		
		triPoints[0].xPos = x1;
		triPoints[1].xPos = (int)(nLen * 0.866) + x1;
		triPoints[2].xPos = (int)(nLen * 0.866 * 2.0) + x1;
		if( deg )
		{
			triPoints[0].yPos = y1;
			triPoints[1].yPos = y1 - (int)(nLen * 2 * 0.866);
			triPoints[2].yPos = y1;
		}
		else
		{
			triPoints[0].yPos = y1 - (int)(nLen * 2 * 0.866);
			triPoints[1].yPos = y1;
			triPoints[2].yPos = y1 - (int)(nLen * 2 * 0.866);
		}

		paint.setColor( color );
		canvas.drawLine( triPoints[0].xPos, triPoints[0].yPos, triPoints[1].xPos, triPoints[1].yPos, paint );
		canvas.drawLine( triPoints[1].xPos, triPoints[1].yPos, triPoints[2].xPos, triPoints[2].yPos, paint );
		canvas.drawLine( triPoints[0].xPos, triPoints[0].yPos, triPoints[2].xPos, triPoints[2].yPos, paint );
	}
	
	public void setCanvas( Canvas paintCanvas )
	{
		// A null canvas is ignored, so the previous canvas stays in use.
		if( paintCanvas != null && paintCanvas != canvas )
		{
			canvas = paintCanvas;
		}
	}
	
	public void clipRect( Bounds clipBounds )
	{
		// The clip is applied to the canvas itself, so it limits all later drawing on that canvas.
		canvas.clipRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom);
	}
	
	public void drawStrokeRect(Bounds rc, int colour)
	{
		drawStrokeRect(rc.left, rc.top, rc.right, rc.bottom, colour);
	}
	
	public void fillRect(Bounds rc, int colour)
	{
		fillRect(rc.left, rc.top, rc.right, rc.bottom, colour);
	}
	
	public void drawFilledRectWithBorder(Bounds rc, int fillColour, int borderColour)
	{
		fillRect(rc.left, rc.top, rc.right, rc.bottom, fillColour);
		drawStrokeRect(rc.left, rc.top, rc.right, rc.bottom, borderColour);
	}
	
	/**
	 * Fills rc with colour at alpha (0-255), then returns to full opacity.
	 */
	public void fillTranslucentRect(Bounds rc, int colour, int alpha)
	{
		paint.setColor( colour );
		paint.setAlpha( alpha );
		// Passing 0xFFFFFFFF makes fillRect keep the colour and alpha set just above; alpha then
		// returns to 255 whatever it was before.
		fillRect(rc.left, rc.top, rc.right, rc.bottom, 0xFFFFFFFF);
		paint.setAlpha( 255 );
	}
	
    /**
     * 0xFFFFFFFF keeps the current colour. The 1-pixel outline is inset half a pixel so the line
     * falls on pixel centres inside the rect. Style and width are restored afterwards.
     */
    public void drawStrokeRect( int left, int top, int right, int bottom, int color )
	{
		if( color != 0xFFFFFFFF ) paint.setColor( color );
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		float oldWidth = setStrokeWidth(1);
		
		canvas.drawRect(left + .5F, top + .5F, right - .5F, bottom - .5F, this.paint);
		setStrokeWidth(oldWidth);
		paint.setStyle(oldStyle);
	}
	
	/**
	 * Leaves the paint in FILL style, and insets by half a pixel like drawStrokeRect.
	 */
	public void fillRect( int left, int top, int right, int bottom, int color )
	{
		if( color != 0xFFFFFFFF ) paint.setColor( color );
		paint.setStyle( Paint.Style.FILL );
		
		canvas.drawRect(left + .5F, top + .5F, right - .5F, bottom - .5F, this.paint);
	}
	
	public void fillAndStrokeRect(Bounds rc, int colour)
	{
		fillAndStrokeRect(rc.left, rc.top, rc.right, rc.bottom, colour);
	}
	
    public void fillAndStrokeRect( int left, int top, int right, int bottom, int color )
	{
		paint.setColor( color );
		paint.setStyle( Paint.Style.FILL_AND_STROKE );

		float oldWidth = setStrokeWidth(6);
		// The rectangle shrinks by half the 6-pixel stroke, capped by its size, so the thick
		// border stays inside; a 4-pixel-tall rect gives subValue 2.
		int subValue = Math.min( (bottom - top), 6) / 2;
		int subValue_w = Math.min( (right - left), 6) / 2;
		
		canvas.drawRect( left + subValue_w, top + subValue, right - subValue_w, bottom - subValue, this.paint );
		
		setStrokeWidth(oldWidth);
		paint.setStyle( Paint.Style.FILL );
	}
	
	public void setColor( int sColor )
	{
		paint.setColor( sColor );
	}
	
	/**
	 * Returns the previous size truncated to int so callers can restore it.
	 */
	public int setTextSize(int size)
	{
		int nOriSize = (int)paint.getTextSize();
		
		paint.setTextSizeValue( size );
		
		return nOriSize;
	}
	
	public Point getCharSize()
	{
		return measureText("A");
	}
	
	/**
	 * This draws the text as well, through drawTextAt in a 100 by 100 box, and returns the size of
	 * the text's bounds.
	 */
	public Point measureTextAt(int x, int y, String s, int color, int anchor)
	{
		paint.setColor( color );
		Bounds rcBounds = drawTextAt(s, x, y, 100, 100, anchor);
		return new Point( rcBounds.getWidth(), rcBounds.getHeight() );		
	}

	public Point measureString( String s )
	{
		Rect rs = new Rect();
        paint.getTextBounds(s, 0, s.length(), rs);

        int xPos = rs.width();
        int yPos = (int)getAscent();

        // The height is at least the ascent, so short glyphs such as "." still measure one line
        // tall.
        yPos = Math.max(yPos, (rs.height()));
        return new Point(xPos, yPos);
	}
	
	public void drawDashedPath(int startx, int starty, int stopx, int stopy)
	{
		// Uses a separate Paint that copies only the colour, so the dash effect never reaches the
		// shared paint.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
        paint.setColor( this.paint.getColor() );
        
		Path path = makeLinePath(startx, starty, stopx, stopy);
    	
		new PathEffect();
		
		// Dashes of 5 pixels with 5-pixel gaps, starting 1 pixel into the pattern.
		paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));    
		
		canvas.drawPath(path, paint);
	}
}
