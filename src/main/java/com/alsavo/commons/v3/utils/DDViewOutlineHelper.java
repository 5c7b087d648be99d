/*
 * Paints a shadow, per-side colored borders and rounded corners around a View's area on a Canvas,
 * then clips that Canvas so whatever is drawn on it afterwards stays inside the outline. One of
 * the initialize methods must run first: it allocates the paths and paints and copies border
 * widths, corner radii and shadow offsets into the int and float fields that every drawing method
 * reads. outline then sets the size, caps the radii to half the shorter side, draws the shadow,
 * draws the four border pieces on top of it, and finally narrows the clip. The clip is either the
 * outer rounded rectangle or the area inside the borders. The shadow takes a margin on one side
 * per axis, and all border and clip geometry is inset by those margins.
 */
package com.alsavo.commons.v3.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;

/**
 * 该类用于设置View的边框样式。包括 圆角、边框、阴影
 */
public class DDViewOutlineHelper {
    /**
     * Rebuilt by both clip methods on each outline call; it only describes the region later
     * drawing is clipped to and is never painted itself.
     */
    private Path cutPath;  //切图用path
    private Path path;  //绘制用path
    private Path shadowPath;  //绘制阴影
    /**
     * Scratch rectangle shared by every arcTo in this class; each arc sets it immediately before
     * use, so nothing in it carries over from one arc to the next.
     */
    private RectF arcRect;  //弧线所在矩形
    private Paint mPaint;  //绘制画笔
    private Paint shadowPaint;  //绘制阴影画笔

    /**
     * Start and end color of the radial shadow gradient, filled only by the four-argument
     * initialize when the shadow is enabled; drawShadow reads it.
     */
    private int[] shadowColors; //阴影渐变色

    /*绘制view的大小*/
    private int width = 0;
    /**
     * Current drawing size, written by outline on each call; all path coordinates run from 0 to
     * these values.
     */
    private int height = 0;
    /*边框宽度*/
    private int boderThick_left = 0;
    /**
     * Border thicknesses cut to whole pixels by an int cast, so a width of 2.7 is drawn as 2; they
     * are copied only while the border is enabled.
     */
    private int boderThick_top = 0;
    private int boderThick_right = 0;
    private int boderThick_bottom = 0;
    /*圆角半径*/
    private float cornerRadius_leftTop = 0;
    /**
     * Per-corner radii; outline caps them through checkCorner before any path is built, so while
     * drawing none exceeds half the shorter side.
     */
    private float cornerRadius_rightTop = 0;
    private float cornerRadius_leftBottom = 0;
    private float cornerRadius_rightBottom = 0;
    /*阴影宽度*/
    private int shadow_left = 0;
    /**
     * Shadow margins in pixels. Per axis only one side is set from the sign of the offset:
     * offset_x 6 makes shadow_right 6, offset_x -6 makes shadow_left 6. Border and clip geometry
     * is pushed inward by these margins, leaving the band that drawShadow fills.
     */
    private int shadow_top = 0;
    private int shadow_right = 0;
    private int shadow_bottom = 0;
    /*四个边框都存在且一致，圆角都为内切圆角*/
    private boolean isAllInnnerRoundCorner = false;

    /*View 样式及目标View*/
    private DDBorder border;
    /**
     * Kept as a reference and re-read by checkCorner on every outline, so later changes to its
     * radii take effect on the next pass, while border widths and shadow offsets are copied only
     * in initialize.
     */
    private DDCorner corner;
    private DDShadow shadow;
    /**
     * Only read by outline(Canvas) for its measured size, so it must be non-null when that
     * overload is used.
     */
    private View target;

    /**
     * Sets up a helper without a shadow: the shadow field is not assigned here, so on a fresh
     * instance shadowEnabled stays false. Each call allocates new paths and paints, then copies
     * thicknesses and radii when those settings are enabled.
     */
    public void initialize(DDBorder border, DDCorner corner, View target) {
        path = new Path();
        // Non-zero winding fill; with mPaint keeping Paint's default fill style, each border piece
        // is painted as a solid shape, and pieces left open in the inner-arc branches are closed
        // implicitly by the fill.
        path.setFillType(Path.FillType.WINDING);
        cutPath = new Path();
        arcRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPath = new Path();
        // Created without the anti-alias flag, unlike mPaint, so shadow edges are not smoothed.
        shadowPaint = new Paint();

        this.border = border;
        this.corner = corner;
        this.target = target;

        isAllInnnerRoundCorner = false;
        if (borderEnabled()) {
            boderThick_left = (int) border.getLeftWidth();
            boderThick_top = (int) border.getTopWidth();
            boderThick_right = (int) border.getRightWidth();
            boderThick_bottom = (int) border.getBottomWidth();

            // The uniform flag is set only when all four int thicknesses and all four colors
            // match. When set, every corner with a non-zero radius is drawn with a curved inner
            // edge, whatever the ratio of radius to thickness.
            if (boderThick_left == boderThick_top && boderThick_left == boderThick_right && boderThick_left == boderThick_bottom &&
                    border.getLeftIntColor() == border.getTopIntColor() && border.getLeftIntColor() == border.getRightIntColor() && border.getLeftIntColor() == border.getBottomIntColor()) {
                isAllInnnerRoundCorner = true;
            }
        }
        if (cornerEnabled()) {
            cornerRadius_leftTop = corner.left_top;
            cornerRadius_rightTop = corner.right_top;
            cornerRadius_leftBottom = corner.left_bottom;
            cornerRadius_rightBottom = corner.right_bottom;
        }
    }


    /**
     * Same setup as the three-argument form, plus keeping the shadow and deriving its colors and
     * margins.
     */
    public void initialize(DDBorder border, DDCorner corner, DDShadow shadow, View target) {
        path = new Path();
        path.setFillType(Path.FillType.WINDING);
        cutPath = new Path();
        arcRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPath = new Path();
        shadowPaint = new Paint();

        this.border = border;
        this.corner = corner;
        this.shadow = shadow;
        this.target = target;
        isAllInnnerRoundCorner = false;

        if (borderEnabled()) {
            boderThick_left = (int) border.getLeftWidth();
            boderThick_top = (int) border.getTopWidth();
            boderThick_right = (int) border.getRightWidth();
            boderThick_bottom = (int) border.getBottomWidth();

            if (boderThick_left == boderThick_top && boderThick_left == boderThick_right && boderThick_left == boderThick_bottom &&
                    border.getLeftIntColor() == border.getTopIntColor() && border.getLeftIntColor() == border.getRightIntColor() && border.getLeftIntColor() == border.getBottomIntColor()) {
                isAllInnnerRoundCorner = true;
            }
        }
        if (cornerEnabled()) {
            cornerRadius_leftTop = corner.left_top;
            cornerRadius_rightTop = corner.right_top;
            cornerRadius_leftBottom = corner.left_bottom;
            cornerRadius_rightBottom = corner.right_bottom;
        }
        if (shadowEnabled()) {
            // Two-stop gradient: the shadow color at the view's center fading to the end color at
            // the gradient radius.
            shadowColors = new int[]{shadow.getIntColor(), shadow.getEndIntColor()};
            // A zero offset falls into the else branch and sets the left (or top) margin to 0,
            // which leaves no margin on that axis.
            if (shadow.offset_x > 0) {
                shadow_right = (int) shadow.offset_x;
            } else {
                shadow_left = (int) Math.abs(shadow.offset_x);
            }
            if (shadow.offset_y > 0) {
                shadow_bottom = (int) shadow.offset_y;
            } else {
                shadow_top = (int) Math.abs(shadow.offset_y);
            }
        }
    }


    /**
     * 根据圆角和边框的存在绘制边框
     *
     * @param canvas
     */
    private void drawBorderWithCorner(Canvas canvas) {
        /*top border*/
        path.reset();
        // Top piece. Each of the four pieces owns the corner where it starts going clockwise (top
        // owns left-top, right owns right-top, bottom owns right-bottom, left owns left-bottom)
        // and is filled with its side's color, so each corner takes the color of the side that
        // follows it.
        if (cornerRadius_leftTop == 0) {
            /*没有左上圆角*/
            path.moveTo(boderThick_left + shadow_left, boderThick_top + shadow_top);
            path.rLineTo(-boderThick_left, 0);  // 左边框线
            path.rLineTo(0, -boderThick_top);  //左上线
            // The top piece ends where the right piece begins: at the right-top radius when that
            // corner is round, otherwise at the right thickness. Width 100, no shadow, radius 0
            // and right thickness 3 give an end at x 97.
            path.lineTo(width - shadow_right - (cornerRadius_rightTop == 0 ? boderThick_right : cornerRadius_rightTop), 0 + shadow_top); // 上边框线
            path.rLineTo(0, boderThick_top);  //右上线
            path.close();
        } else {
            /*有左上圆角*/
            path.moveTo(boderThick_left + shadow_left, cornerRadius_leftTop + shadow_top);  // 移动到左上边圆角开始处
            path.rLineTo(-boderThick_left, 0);  // 左边框线
            /*左上圆角外框弧线*/
            arcRect.set(0 + shadow_left, 0 + shadow_top, cornerRadius_leftTop * 2 + shadow_left, cornerRadius_leftTop * 2 + shadow_top);
            // Outer corner: a quarter circle of radius r in the box set at the shadow inset, swept
            // from 180 to 270 degrees, i.e. from the left edge up to the top edge; arcTo joins it
            // to the current point with a line.
            path.arcTo(arcRect, 180, 90);
            /*到右上角圆角外框*/
            path.lineTo(width - cornerRadius_rightTop - shadow_right, 0 + shadow_top);  // 上边框线
            path.rLineTo(0, boderThick_top);  //右上线
            /*判断左上圆角是否有内框弧线，如果有弧线，使用外框弧线+内框弧线封闭，如果不是弧线直接封闭*/
            if ((((int) Math.sqrt(Math.pow(cornerRadius_leftTop - boderThick_left, 2) + Math.pow(cornerRadius_leftTop - boderThick_top, 2))) <= cornerRadius_leftTop ||
                    (boderThick_left >= cornerRadius_leftTop && boderThick_top >= cornerRadius_leftTop)) && !isAllInnnerRoundCorner) {
                /*直接封闭*/
                path.lineTo(boderThick_left + shadow_left, boderThick_top + shadow_top);
                path.close();
            } else {
                /*获取左上圆角内框*/
                path.lineTo(cornerRadius_leftTop + shadow_left, boderThick_top + shadow_top);
                /*绘制内部*/
                arcRect.set(boderThick_left + shadow_left, boderThick_top + shadow_top, boderThick_left + shadow_left + (cornerRadius_leftTop * 2 - boderThick_left * 2), boderThick_top + shadow_top + (cornerRadius_leftTop * 2 - boderThick_top * 2));
                path.arcTo(arcRect, 270, -90, false); // 左上内框弧线
            }
        }
        /*填充linetop显示区域*/
        mPaint.setColor(border.getTopIntColor());  //画笔颜色设置
        // Fill the top piece with its color before the path is reset for the next side.
        canvas.drawPath(path, mPaint);


        /*right border*/
        path.reset();
        // Right piece, built like the top one turned a quarter turn: it owns the right-top corner
        // and runs down to where the bottom piece begins.
        if (cornerRadius_rightTop == 0) {
            /*没有右上圆角*/
            path.moveTo(width - boderThick_right - shadow_right, boderThick_top + shadow_top);  // 移动到右边框线
            path.rLineTo(0, -boderThick_top); // 右上线
            path.rLineTo(boderThick_right, 0);  //上边框线
            // Stops above the right-bottom radius when that corner is round, otherwise above the
            // bottom thickness.
            path.lineTo(width - shadow_right, height - (cornerRadius_rightBottom == 0 ? boderThick_bottom : cornerRadius_rightBottom) - shadow_bottom);   // 右边框线
            path.rLineTo(-boderThick_right, 0);  // 下边框线
            path.close();
        } else {
            /*有右上圆角*/
            path.moveTo(width - cornerRadius_rightTop - shadow_right, boderThick_top + shadow_top);  // 移动到右上边圆角开始处
            path.rLineTo(0, -boderThick_top);
            /*画右上边圆角*/
            arcRect.set(width - cornerRadius_rightTop * 2 - shadow_right, 0 + shadow_top, width - shadow_right, cornerRadius_rightTop * 2 + shadow_top);
            path.arcTo(arcRect, 270, 90);
            path.lineTo(width - shadow_right, height - cornerRadius_rightBottom - shadow_bottom);   // 右边框线
            path.rLineTo(-boderThick_right, 0);  // 下边框线
            /*判断右上圆角是否有内框弧线，如果有弧线，使用外框弧线+内框弧线封闭，如果不是弧线直接封闭*/
            if ((((int) Math.sqrt(Math.pow(cornerRadius_rightTop - boderThick_right, 2) + Math.pow(cornerRadius_rightTop - boderThick_top, 2))) <= cornerRadius_rightTop ||
                    (boderThick_right >= cornerRadius_rightTop && boderThick_top >= cornerRadius_rightTop)) && !isAllInnnerRoundCorner) {
                /*直接封闭*/
                path.lineTo(width - boderThick_right - shadow_right, boderThick_top + shadow_top);
                path.close();
            } else {
                /*获取右上圆角内框*/
                path.lineTo(width - boderThick_right - shadow_right, cornerRadius_rightTop + shadow_top);
                /*绘制内部*/
                arcRect.set(width - boderThick_right - shadow_right - (cornerRadius_rightTop * 2 - boderThick_right * 2), boderThick_top + shadow_top, width - boderThick_right - shadow_right, boderThick_top + shadow_top + (cornerRadius_rightTop * 2 - boderThick_top * 2));
                path.arcTo(arcRect, 0, -90, false); // 右上内框弧线
            }
        }
        /*填充rightline显示区域*/
        mPaint.setColor(border.getRightIntColor());  //画笔颜色设置
        canvas.drawPath(path, mPaint);


        /*bottom border*/
        path.reset();
        // Bottom piece, traced right to left; it owns the right-bottom corner.
        if (cornerRadius_rightBottom == 0) {
            /*没有右下圆角*/
            // 移动到右下边框线
            path.moveTo(width - boderThick_right - shadow_right, height - shadow_bottom - boderThick_bottom);  // 移动到应该开始处
            path.rLineTo(boderThick_right, 0); // 右边框线
            path.rLineTo(0, boderThick_bottom);  //底部边框线
            // Stops at the left-bottom radius or the left thickness, where the left piece takes
            // over.
            path.lineTo((cornerRadius_leftBottom == 0 ? boderThick_left : cornerRadius_leftBottom) + shadow_left, height - shadow_bottom);   // 左下线
            path.rLineTo(0, -boderThick_bottom);  // 左边框线
            path.close();
        } else {
            /*有右下圆角*/
            path.moveTo(width - boderThick_right - shadow_right, height - cornerRadius_rightBottom - shadow_bottom);  // 移动到右边框圆角线处
            path.rLineTo(boderThick_right, 0);  // 右边线
            /*画右下角圆角*/
            arcRect.set(width - cornerRadius_rightBottom * 2 - shadow_right, height - cornerRadius_rightBottom * 2 - shadow_bottom, width - shadow_right, height - shadow_bottom);
            // Outer arc from 0 to 90 degrees, from the right edge down to the bottom edge.
            path.arcTo(arcRect, 0, 90);
            /*底部边框线*/
            path.lineTo(cornerRadius_leftBottom + shadow_left, height - shadow_bottom);
            path.rLineTo(0, -boderThick_bottom);
            /*判断右下圆角是否有内框弧线，如果有弧线，使用外框弧线+内框弧线封闭，如果不是弧线直接封闭*/
            if ((((int) Math.sqrt(Math.pow(cornerRadius_rightBottom - boderThick_right, 2) + Math.pow(cornerRadius_rightBottom - boderThick_bottom, 2))) <= cornerRadius_rightBottom ||
                    (boderThick_right >= cornerRadius_rightBottom && boderThick_bottom >= cornerRadius_rightBottom)) && !isAllInnnerRoundCorner) {
                /*直接封闭*/
                path.lineTo(width - boderThick_right - shadow_right, height - boderThick_bottom - shadow_bottom);
                path.close();
            } else {
                /*获取右下圆角内框*/
                path.lineTo(width - cornerRadius_rightBottom - shadow_right, height - boderThick_bottom - shadow_bottom);
                /*绘制内部*/
                arcRect.set(width - boderThick_right - shadow_right - (cornerRadius_rightBottom * 2 - boderThick_right * 2), height - boderThick_bottom - shadow_bottom - (cornerRadius_rightBottom * 2 - boderThick_bottom * 2), width - boderThick_right - shadow_right, height - boderThick_bottom - shadow_bottom);
                // Inner arc from 90 back to 0 degrees, returning up the inner right edge.
                path.arcTo(arcRect, 90, -90, false); // 右下内框弧线
            }

        }
        /*填充bottomline显示区域*/
        mPaint.setColor(border.getBottomIntColor());  //画笔颜色设置
        canvas.drawPath(path, mPaint);

        /*left border*/
        path.reset();
        // Left piece, traced upward; it owns the left-bottom corner and stops below the part
        // covered by the top piece.
        if (cornerRadius_leftBottom == 0) {
            /*没有左下圆角*/
            path.moveTo(boderThick_left + shadow_left, height - shadow_bottom - boderThick_bottom);  // 移动到左边边框线，底部边框线上表面
            path.rLineTo(0, boderThick_bottom); // 底部右侧边框线
            path.rLineTo(-boderThick_left, 0);  //左侧边框线，底部
            // Ends at the left-top radius or the top thickness, matching where the top piece
            // begins.
            path.lineTo(0 + shadow_left, (cornerRadius_leftTop == 0 ? boderThick_top : cornerRadius_leftTop) + shadow_top);   // 左边框线
            path.rLineTo(boderThick_left, 0);  // 上左侧
            path.close();
        } else {
            /*有左下圆角*/
            path.moveTo(cornerRadius_leftBottom + shadow_left, height - boderThick_bottom - shadow_bottom);  // 移动到左边下角圆角线处
            path.rLineTo(0, boderThick_bottom);  // 底部边框线外侧
            /*画左下角圆角*/
            arcRect.set(0 + shadow_left, height - cornerRadius_leftBottom * 2 - shadow_bottom, cornerRadius_leftBottom * 2 + shadow_left, height - shadow_bottom);
            // Outer arc from 90 to 180 degrees, from the bottom edge round to the left edge.
            path.arcTo(arcRect, 90, 90);
            /*画左侧边框线*/
            path.lineTo(0 + shadow_left, cornerRadius_leftTop + shadow_top);
            path.rLineTo(boderThick_left, 0);  // 顶部边框线内侧
            /*判断左下圆角是否有内框弧线，如果有弧线，使用外框弧线+内框弧线封闭，如果不是弧线直接封闭*/
            if ((((int) Math.sqrt(Math.pow(cornerRadius_leftBottom - boderThick_left, 2) + Math.pow(cornerRadius_leftBottom - boderThick_bottom, 2))) <= cornerRadius_leftBottom
                    || (boderThick_left >= cornerRadius_leftBottom && boderThick_bottom >= cornerRadius_leftBottom)) && !isAllInnnerRoundCorner) {
                /*直接封闭*/
                path.lineTo(boderThick_left + shadow_left, height - boderThick_bottom - shadow_bottom);
                path.close();
            } else {
                /*获取左下圆角内框*/
                path.lineTo(boderThick_left + shadow_left, height - boderThick_bottom - shadow_bottom);
                /*绘制内部*/
                arcRect.set(boderThick_left + shadow_left, height - boderThick_bottom - shadow_bottom - (cornerRadius_leftBottom * 2 - boderThick_bottom * 2), boderThick_left + shadow_left + (cornerRadius_leftBottom * 2 - boderThick_left * 2), height - boderThick_bottom - shadow_bottom);
                // Inner arc from 180 back to 90 degrees, returning along the inner bottom edge.
                path.arcTo(arcRect, 180, -90, false); // 左下内框弧线
            }
        }
        /*填充leftline显示区域*/
        mPaint.setColor(border.getLeftIntColor());  //画笔颜色设置
        canvas.drawPath(path, mPaint);
    }


    /**
     * Eight pieces surround the content rectangle inset by the margins: four corner rings between
     * an outer arc of radius r plus margin and the content's own corner arc, and four straight
     * bands along the edges. A band whose margin is 0 has no thickness, so the offset signs decide
     * which sides show shadow.
     */
    private void drawShadow(Canvas canvas) {
        /*阴影*/
        shadowPath.reset();
        // One shader shared by all pieces, centered on the whole area with radius max(width/2,
        // height/2) in int division. For 200 by 100 the center is (100, 50) and the radius 100:
        // the top edge's middle is 50 away and gets the halfway color, the right edge's middle is
        // 100 away and gets the end color; CLAMP holds the end color beyond. A new shader is
        // allocated each call.
        shadowPaint.setShader(new RadialGradient(width / 2, height / 2, Math.max(width / 2, height / 2), shadowColors, null, Shader.TileMode.CLAMP));//创建RadialGradient对象
        /*LeftTop*/
        shadowPath.moveTo(shadow_left, shadow_top + cornerRadius_leftTop);
        shadowPath.rLineTo(-shadow_left, 0);
        // The outer box reaches the area's corner, so its radii are r plus the left and top
        // margins; the next arc is the content's corner, and the ring between them is filled.
        arcRect.set(0, 0, cornerRadius_leftTop * 2 + shadow_left * 2, cornerRadius_leftTop * 2 + shadow_top * 2);
        shadowPath.arcTo(arcRect, 180, 90);
        arcRect.set(0 + shadow_left, 0 + shadow_top, cornerRadius_leftTop * 2 + shadow_left, cornerRadius_leftTop * 2 + shadow_top);
        shadowPath.arcTo(arcRect, 270, -90);
        canvas.drawPath(shadowPath, shadowPaint);
        /*centerLeftTop*/
        shadowPath.reset();
        shadowPath.moveTo(shadow_left + cornerRadius_leftTop, 0);
        // Top band, spanning between the two top corner rings.
        shadowPath.lineTo(width - shadow_right - cornerRadius_rightTop, 0);
        shadowPath.rLineTo(0, shadow_top);
        shadowPath.lineTo(shadow_left + cornerRadius_leftTop, shadow_top);
        canvas.drawPath(shadowPath, shadowPaint);
        /*rightTop*/
        shadowPath.reset();
        shadowPath.moveTo(width - shadow_right - cornerRadius_rightTop, shadow_top);
        shadowPath.rLineTo(0, -shadow_top);
        arcRect.set(width - cornerRadius_rightTop * 2 - shadow_right * 2, 0, width, cornerRadius_rightTop * 2 + shadow_top * 2);
        shadowPath.arcTo(arcRect, 270, 90);
        arcRect.set(width - cornerRadius_rightTop * 2 - shadow_right, 0 + shadow_top, width - shadow_right, cornerRadius_rightTop * 2 + shadow_top);
        shadowPath.arcTo(arcRect, 0, -90);
        canvas.drawPath(shadowPath, shadowPaint);
        /*rightLine*/
        shadowPath.reset();
        // Right band, between the right-top and right-bottom rings.
        shadowPath.moveTo(width, shadow_top + cornerRadius_rightTop);
        shadowPath.lineTo(width, height - shadow_bottom - cornerRadius_rightBottom);
        shadowPath.rLineTo(-shadow_right, 0);
        shadowPath.lineTo(width - shadow_right, shadow_top + cornerRadius_rightTop);
        canvas.drawPath(shadowPath, shadowPaint);
        /*RightBottom*/
        shadowPath.reset();
        shadowPath.moveTo(width - shadow_right, height - shadow_bottom - cornerRadius_rightBottom);
        shadowPath.rLineTo(shadow_right, 0);
        // Outer box for the right-bottom ring extends to the area's far corner at (width, height).
        arcRect.set(width - cornerRadius_rightBottom * 2 - shadow_right * 2, height - cornerRadius_rightBottom * 2 - shadow_bottom * 2, width, height);
        shadowPath.arcTo(arcRect, 0, 90);
        arcRect.set(width - cornerRadius_rightBottom * 2 - shadow_right, height - cornerRadius_rightBottom * 2 - shadow_bottom, width - shadow_right, height - shadow_bottom);
        shadowPath.arcTo(arcRect, 90, -90);
        canvas.drawPath(shadowPath, shadowPaint);
        /*centerRightBottom*/
        shadowPath.reset();
        shadowPath.moveTo(width - shadow_right - cornerRadius_rightBottom, height);
        // Bottom band, traced right to left between the two bottom rings.
        shadowPath.lineTo(shadow_left + cornerRadius_leftBottom, height);
        shadowPath.rLineTo(0, -shadow_bottom);
        shadowPath.lineTo(width - shadow_right - cornerRadius_rightBottom, height - shadow_bottom);
        canvas.drawPath(shadowPath, shadowPaint);
        /*leftBottom*/
        shadowPath.reset();
        shadowPath.moveTo(shadow_left + cornerRadius_leftBottom, height - shadow_bottom);
        shadowPath.rLineTo(0, shadow_bottom);
        arcRect.set(0, height - cornerRadius_leftBottom * 2 - shadow_bottom * 2, cornerRadius_leftBottom * 2 + shadow_left * 2, height);
        shadowPath.arcTo(arcRect, 90, 90);
        arcRect.set(0 + shadow_left, height - cornerRadius_leftBottom * 2 - shadow_bottom, cornerRadius_leftBottom * 2 + shadow_left, height - shadow_bottom);
        shadowPath.arcTo(arcRect, 180, -90);
        canvas.drawPath(shadowPath, shadowPaint);
        /*leftLine*/
        shadowPath.reset();
        // Left band, closing the shadow outline between the left-bottom and left-top rings.
        shadowPath.moveTo(0, height - shadow_bottom - cornerRadius_leftBottom);
        shadowPath.lineTo(0, shadow_top + cornerRadius_leftTop);
        shadowPath.rLineTo(shadow_left, 0);
        shadowPath.lineTo(shadow_left, height - shadow_bottom - cornerRadius_leftBottom);
        canvas.drawPath(shadowPath, shadowPaint);
    }

    /**
     * 新建path 画边框四个边的形状，并在canvas上裁剪可以绘制的区域
     *
     * @param canvas
     */
    private void clipRectCanvas(Canvas canvas) {
        // Traces the inner boundary of the borders clockwise from the left-top, using for each
        // corner the same choice as drawBorderWithCorner: an inner arc where that method draws
        // one, otherwise a square corner at the meeting point of the inner edges.
        cutPath.reset();
        cutPath.moveTo(boderThick_left + shadow_left, cornerRadius_leftTop + boderThick_top + shadow_top);  // 切图起始点0,半径高度
        // && binds tighter than ||, so the uniform flag alone selects the arc branch, even for a
        // radius of 0.
        if (cornerRadius_leftTop > 0
                && (((int) Math.sqrt(Math.pow(cornerRadius_leftTop - boderThick_left, 2) + Math.pow(cornerRadius_leftTop - boderThick_top, 2))) > cornerRadius_leftTop &&
                (boderThick_left < cornerRadius_leftTop || boderThick_top < cornerRadius_leftTop)) || isAllInnnerRoundCorner) {
            /*有圆角并且圆角不是内切加圆的情况*/
            arcRect.set(boderThick_left + shadow_left, boderThick_top + shadow_top, boderThick_left + shadow_left + (cornerRadius_leftTop * 2 - boderThick_left * 2), boderThick_top + shadow_top + (cornerRadius_leftTop * 2 - boderThick_top * 2));
            cutPath.arcTo(arcRect, 180, 90);  // 左上矩形内框弧线
        } else {
            /*没有圆角*/
            cutPath.lineTo(boderThick_left + shadow_left, boderThick_top + shadow_top);  // 切图起始点0,半径高度
        }
        if (cornerRadius_rightTop > 0
                && (((int) Math.sqrt(Math.pow(cornerRadius_rightTop - boderThick_right, 2) + Math.pow(cornerRadius_rightTop - boderThick_top, 2))) > cornerRadius_rightTop &&
                (boderThick_right < cornerRadius_rightTop || boderThick_top < cornerRadius_rightTop)) || isAllInnnerRoundCorner) {
            /*有圆角并且圆角不是内切加圆的情况*/
            cutPath.lineTo(width - cornerRadius_rightTop - boderThick_right - shadow_right, boderThick_top + shadow_top);  // 右上边框线
            arcRect.set(width - boderThick_right - shadow_right - (cornerRadius_rightTop * 2 - boderThick_right * 2), boderThick_top + shadow_top, width - boderThick_right - shadow_right, boderThick_top + shadow_top + (cornerRadius_rightTop * 2 - boderThick_top * 2));
            cutPath.arcTo(arcRect, 270, 90); // 右上矩形内框弧线
        } else {
            /*没有圆角*/
            cutPath.lineTo(width - boderThick_right - shadow_right, boderThick_top + shadow_top);  // 右上边框线
        }
        if (cornerRadius_rightBottom > 0
                && (((int) Math.sqrt(Math.pow(cornerRadius_rightBottom - boderThick_right, 2) + Math.pow(cornerRadius_rightBottom - boderThick_bottom, 2))) > cornerRadius_rightBottom &&
                (boderThick_right < cornerRadius_rightBottom || boderThick_bottom < cornerRadius_rightBottom)) || isAllInnnerRoundCorner) {
            /*有圆角并且圆角不是内切加圆的情况*/
            cutPath.lineTo(width - boderThick_right - shadow_right, height - boderThick_bottom - shadow_bottom - cornerRadius_rightBottom);  // 右边框线
            arcRect.set(width - boderThick_right - shadow_right - (cornerRadius_rightBottom * 2 - boderThick_right * 2), height - boderThick_bottom - shadow_bottom - (cornerRadius_rightBottom * 2 - boderThick_bottom * 2), width - boderThick_right - shadow_right, height - boderThick_bottom - shadow_bottom);
            cutPath.arcTo(arcRect, 0, 90); // 右下内框弧线
        } else {
            /*没有圆角*/
            cutPath.lineTo(width - boderThick_right - shadow_right, height - boderThick_bottom - shadow_bottom);  // 右边框线
        }
        if (cornerRadius_leftBottom > 0
                && (((int) Math.sqrt(Math.pow(cornerRadius_leftBottom - boderThick_left, 2) + Math.pow(cornerRadius_leftBottom - boderThick_bottom, 2))) > cornerRadius_leftBottom &&
                (boderThick_left < cornerRadius_leftBottom || boderThick_bottom < cornerRadius_leftBottom)) || isAllInnnerRoundCorner) {
            /*有圆角并且圆角不是内切加圆的情况*/
            cutPath.lineTo(boderThick_left + shadow_left + cornerRadius_leftBottom, height - boderThick_bottom - shadow_bottom);  // 底部边框线
            arcRect.set(boderThick_left + shadow_left, height - boderThick_bottom - shadow_bottom - (cornerRadius_leftBottom * 2 - boderThick_bottom * 2), boderThick_left + shadow_left + (cornerRadius_leftBottom * 2 - boderThick_left * 2), height - boderThick_bottom - shadow_bottom);
            cutPath.arcTo(arcRect, 90, 90); // 左下内框弧线
        } else {
            /*没有圆角*/
            cutPath.lineTo(boderThick_left + shadow_left, height - boderThick_bottom - shadow_bottom);  // 底部边框线
        }

        cutPath.close();
        // Both calls narrow the current clip; it stays on the canvas for everything drawn after
        // outline returns.
        canvas.clipRect(0, 0, width, height);  //设置绘制区域为矩形
        canvas.clipPath(cutPath, Region.Op.INTERSECT); //设置绘制区域为圆角矩形
    }

    /**
     * 画圆角用的切图路径
     *
     * @param canvas
     */
    private void clipCornerCanvas(Canvas canvas) {
        // Outer rounded rectangle inset by the shadow margins, traced clockwise with one quarter
        // arc per corner; content is cut at the outer corners since there is no border to stay
        // inside.
        cutPath.reset();
        cutPath.moveTo(shadow_left + 0, cornerRadius_leftTop + shadow_top);
        arcRect.set(shadow_left + 0, shadow_top + 0, cornerRadius_leftTop * 2 + shadow_left, cornerRadius_leftTop * 2 + shadow_top);
        cutPath.arcTo(arcRect, 180, 90);
        cutPath.lineTo(width - cornerRadius_rightTop - shadow_right, shadow_top + 0);
        arcRect.set(width - cornerRadius_rightTop * 2 - shadow_right, shadow_top + 0, width - shadow_right, cornerRadius_rightTop * 2 + shadow_top);
        cutPath.arcTo(arcRect, 270, 90);
        cutPath.lineTo(width - shadow_right, height - cornerRadius_rightBottom - shadow_bottom);
        arcRect.set(width - cornerRadius_rightBottom * 2 - shadow_right, height - cornerRadius_rightBottom * 2 - shadow_bottom, width - shadow_right, height - shadow_bottom);
        cutPath.arcTo(arcRect, 0, 90);
        cutPath.lineTo(cornerRadius_leftBottom + shadow_left, height - shadow_bottom);
        arcRect.set(shadow_left + 0, height - cornerRadius_leftBottom * 2 - shadow_bottom, cornerRadius_leftBottom * 2 + shadow_left, height - shadow_bottom);
        cutPath.arcTo(arcRect, 90, 90);
        cutPath.close();
        canvas.clipRect(0, 0, width, height);  //设置绘制区域为矩形
        canvas.clipPath(cutPath, Region.Op.INTERSECT); //设置绘制区域为圆角矩形
    }

    /**
     * 检查是否四个角越界，将错误数据变为最大值
     *
     * @param width
     * @param height
     */
    private void checkCorner(int width, int height) {
        // Radii are capped at half the shorter side, rounded down. 101 by 60 gives 30, so a radius
        // of 40 becomes 30. The radii are reloaded from the corner before each cap, so a cap from
        // an earlier, smaller size does not carry over to a later, larger one.
        int medium = (int) Math.floor(Math.min(width, height) / 2.0);
        // Without enabled corners the fields are not reloaded and keep their earlier values, zero
        // on a fresh instance.
        if (cornerEnabled()) {
            cornerRadius_leftTop = corner.left_top;
            cornerRadius_rightTop = corner.right_top;
            cornerRadius_leftBottom = corner.left_bottom;
            cornerRadius_rightBottom = corner.right_bottom;
        }
        // Each corner is capped on its own against the same limit, so one oversized radius does
        // not shrink the others.
        cornerRadius_leftTop = cornerRadius_leftTop > medium ? medium : cornerRadius_leftTop;
        cornerRadius_rightTop = cornerRadius_rightTop > medium ? medium : cornerRadius_rightTop;
        cornerRadius_leftBottom = cornerRadius_leftBottom > medium ? medium : cornerRadius_leftBottom;
        cornerRadius_rightBottom = cornerRadius_rightBottom > medium ? medium : cornerRadius_rightBottom;
    }

    public void outline(Canvas canvas) {
        // Uses the target's measured size from its last measure pass.
        outline(canvas, target.getMeasuredWidth(), target.getMeasuredHeight());
    }

    /**
     * Order matters: radii are capped before any path is built, the shadow goes under the border,
     * and clipping comes last so neither the shadow nor the border is cut by it.
     */
    public void outline(Canvas canvas, int width, int height) {
        this.width = width;
        this.height = height;
        checkCorner(this.width, this.height);
        if (shadowEnabled()) {
            drawShadow(canvas);
        }
        if (borderEnabled()) {
            /*有边框的情况下绘制边框和圆角*/
            drawBorderWithCorner(canvas);
        }
        // Corners without a border clip to the outer rounded rectangle, even when a shadow is on;
        // a border, or a shadow without corners, clips to the area inside the borders; with none
        // of the three the canvas is left unclipped.
        if (!borderEnabled() && cornerEnabled()) {
            /*没有边框，有圆角*/
            clipCornerCanvas(canvas);
        } else if (borderEnabled() || shadowEnabled()) {
            /*有边框或者有阴影*/
            clipRectCanvas(canvas);
        }
    }

    /**
     * Each settings object is optional; null counts as disabled, so callers may pass null for any
     * of them.
     */
    private boolean borderEnabled() {
        return border != null && border.enabled;
    }

    private boolean shadowEnabled() {
        return shadow != null && shadow.enabled;
    }

    private boolean cornerEnabled() {
        return corner != null && corner.enabled;
    }
}
