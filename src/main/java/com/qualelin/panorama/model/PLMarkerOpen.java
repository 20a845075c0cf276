/*
 * Builds and draws marker quads for a panorama OpenGL ES 1.x scene, with one picture quad and one
 * text-name quad per label. setLabel deletes the textures of the previous call, computes each
 * label's two quads from its angle and radius, and then creates one texture per quad: every
 * picture texture is uploaded from the same bitmap, and each name texture from a bitmap with the
 * text drawn on it. Vertex arrays and texture ids are kept in lists that share the same index
 * order, and draw pairs them by index each frame. initGL and setBitmap must be called before
 * setLabel, because creating textures uses mGL and mBitmap.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.text.TextPaint;

import com.qualelin.panorama.structs.PlMarkerModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLMarkerOpen {

  /**
   * Four corners per quad, drawn as a triangle strip; this sizes every buffer: 4 vertices × 3
   * floats × 4 bytes = 48 bytes for vertices, and 4 × 2 bytes = 8 bytes for short indices.
   */
  private final int VERTS = 4;
  /**
   * Rotated, unscaled 12-float picture-quad arrays in label order; entry i is drawn with the
   * texture at index i of labelImageModeTextureList.
   */
  private ArrayList<float[]> labelImageModelList;
  private ArrayList<float[]> labelBgModelList;
  /**
   * Name-quad arrays, paired by index with labelNameTextureList in draw.
   */
  private ArrayList<float[]> labelNameModelList;
  /**
   * Texture ids created by addLabelTexture; clearLabels deletes them from GL before the next
   * setLabel makes new ones.
   */
  private ArrayList<Integer> labelImageModeTextureList;
  private ArrayList<Integer> labelNameTextureList;

  private GL10 mGL;
  private ShortBuffer mIndexBuffer;
  private FloatBuffer mFVertexBuffer;
  private FloatBuffer mFTexBuffer;
  private FloatBuffer mFBgVertexBuffer;
  private ShortBuffer mBgIndexBuffer;
  private FloatBuffer mFBgTexBuffer;
  private FloatBuffer mFNameVertexBuffer;
  private ShortBuffer mNameIndexBuffer;
  private FloatBuffer mFNameTexBuffer;
  /**
   * Holds only the id generated most recently; draw binds ids from the lists, not from this field.
   */
  private int mTextureID;
  private int mBgTextureID;
  private int mNameTextureID;
  private Bitmap mBitmap;
  private byte[] lock = new byte[0];
  private ArrayList<Double> testList;
  private PlMarkerModel mPlMarkerModel;
  /**
   * One (s,t) pair per vertex, in the vertex order bottom-left, top-left, bottom-right, top-right;
   * the lower corners get t=1 and the upper ones t=0, so the first bitmap row uploaded (t=0) lands
   * at the top of the quad.
   */
  private float texCoord[] = {
      0, 1,
      0, 0,
      1, 1,
      1, 0
  };


  public PLMarkerOpen() {
    labelImageModelList = new ArrayList<>();
    labelBgModelList = new ArrayList<>();
    labelNameModelList = new ArrayList<>();
    labelImageModeTextureList = new ArrayList<>();
    labelNameTextureList = new ArrayList<>();
  }

  /**
   * angle, radius and nameList are parallel per-label lists: the quad count follows angle's size,
   * radius must have at least that many entries, and the name-texture count follows nameList's
   * size.
   */
  public void setLabel(List<Double> angle, List<Double> radius, List<String> nameList) {

    // Deleting the old textures first keeps GL from holding ids that the lists no longer
    // reference.
    clearLabels();
    mPlMarkerModel = new PlMarkerModel();
    setLabelData(angle, radius, nameList);
    addLabelTexture();
    addLabelNameTexture(nameList);
  }

  public void initGL(GL10 gl) {

    mGL = gl;

  }

  /**
   * Deletes each stored id one at a time through a one-element array, then empties the lists;
   * nothing happens until initGL has given a GL.
   */
  private void clearLabels() {
    if (mGL != null) {
      labelImageModelList.clear();
      for (int i = 0; i < labelImageModeTextureList.size(); i++) {

        int[] tem = new int[1];
        tem[0] = labelImageModeTextureList.get(i);
        mGL.glDeleteTextures(1, tem, 0);
      }
      labelImageModeTextureList.clear();
      labelNameModelList.clear();
      for (int i = 0; i < labelNameTextureList.size(); i++) {

        int[] tem = new int[1];
        tem[0] = labelNameTextureList.get(i);
        mGL.glDeleteTextures(1, tem, 0);
      }
      labelNameTextureList.clear();
    }
  }

  /**
   * 图像数据
   *
   * @param angleList  图像角度集合
   * @param radiusList 图像半径集合
   */
  private void setLabelData(List<Double> angleList, List<Double> radiusList,
      List<String> nameList) {

    // These field buffers hold only one quad; each loop pass below overwrites them, so draw builds
    // its own buffers from labelImageModelList.
    ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 3); // ! 3 * 4 , 4:vert,3:xyz
    vbb.order(ByteOrder.nativeOrder());
    mFVertexBuffer = vbb.asFloatBuffer();

    ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    mFTexBuffer = tbb.asFloatBuffer();
    mFTexBuffer.put(texCoord);

    ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
    ibb.order(ByteOrder.nativeOrder());
    mIndexBuffer = ibb.asShortBuffer();

    // An empty angle list leaves the lists empty, so no textures are created and draw renders
    // nothing.
    int size = angleList.size();

    for (int k = 0; k < size; k++) {

      double radius = radiusList.get(k);
      double angle = angleList.get(k);
      // The distance is set from this label's radius before any getter is read, so the quad below
      // reflects the current label.
      mPlMarkerModel.setDistance(radius);
      // Quad at depth -(distance + radius), x from -width/2 to width/2, y from -0.4 + distance1 -
      // height up to -0.4 + distance1; for example, width 1, height 0.5 and distance1 0 give x
      // ±0.5 and y -0.9 to -0.4.
      float[] verts = {
          -mPlMarkerModel.getWidth() / 2,
          -0.4f + mPlMarkerModel.getDistance1() - mPlMarkerModel.getHeight(),
          (float) (-mPlMarkerModel.getDistance() - radius),
          -mPlMarkerModel.getWidth() / 2,
          -0.4f + mPlMarkerModel.getDistance1(),
          (float) (-mPlMarkerModel.getDistance() - radius),
          mPlMarkerModel.getWidth() / 2,
          -0.4f + mPlMarkerModel.getDistance1() - mPlMarkerModel.getHeight(),
          (float) (-mPlMarkerModel.getDistance() - radius),
          mPlMarkerModel.getWidth() / 2,
          -0.4f + mPlMarkerModel.getDistance1(),
          (float) (-mPlMarkerModel.getDistance() - radius)
      };

      // Each corner becomes a homogeneous vector (w = 1) and goes through RotateUtil.yRotate with
      // the label angle converted from degrees to radians; the result overwrites that corner in
      // place.
      for (int i = 0; i < verts.length / 3; i++) {
        double[] vertsN = {
            verts[i * 3 + 0],
            verts[i * 3 + 1],
            verts[i * 3 + 2],
            1
        };

        double x = vertsN[0];
        vertsN = RotateUtil.yRotate(Math.toRadians(angle), vertsN);
        verts[i * 3 + 0] = (float) vertsN[0];
        verts[i * 3 + 1] = (float) vertsN[1];
        verts[i * 3 + 2] = (float) vertsN[2];
      }

      // Stored before scaling; the factor 2 is applied only when the values are copied into a
      // float buffer.
      labelImageModelList.add(verts);

      for (int i = 0; i < VERTS; i++) {
        for (int j = 0; j < 3; j++) {
          // Every coordinate is doubled on copy, so a stored x of -0.5 is drawn at -1.0; draw
          // applies the same doubling.
          mFVertexBuffer.put(2 * verts[i * 3 + j]);
        }
      }
      for (int i = 0; i < VERTS; i++) {
        mIndexBuffer.put((short) i);
      }
      //复位指针
      mFVertexBuffer.position(0);
      mFTexBuffer.position(0);
      mIndexBuffer.position(0);

      // Reallocated for each label; after the loop only the last label's buffers remain, and draw
      // reads the texture-coordinate and index buffers from here, whose contents are the same for
      // every label.
      ByteBuffer vbb1 = ByteBuffer.allocateDirect(VERTS * 4 * 3);
      vbb1.order(ByteOrder.nativeOrder());
      mFNameVertexBuffer = vbb1.asFloatBuffer();

      ByteBuffer tbb1 = ByteBuffer.allocateDirect(texCoord.length * 4);
      tbb1.order(ByteOrder.nativeOrder());
      mFNameTexBuffer = tbb1.asFloatBuffer();
      mFNameTexBuffer.put(texCoord);

      ByteBuffer ibb1 = ByteBuffer.allocateDirect(VERTS * 2);
      ibb1.order(ByteOrder.nativeOrder());
      mNameIndexBuffer = ibb1.asShortBuffer();

      // Fixed name quad 0.98 wide, with y from -0.4 to -0.1, at depth -distance (without the
      // radius that the picture quad adds); it is turned by the same angle, so it faces the same
      // direction as its picture quad.
      float[] verts1 = {
          -0.49f, -0.4f, (float) -mPlMarkerModel.getDistance(),
          -0.49f, -0.1f, (float) -mPlMarkerModel.getDistance(),
          0.49f, -0.4f, (float) -mPlMarkerModel.getDistance(),
          0.49f, -0.1f, (float) -mPlMarkerModel.getDistance()
      };

      for (int i = 0; i < verts1.length / 3; i++) {
        double[] vertsN = {
            verts1[i * 3 + 0],
            verts1[i * 3 + 1],
            verts1[i * 3 + 2],
            1
        };

        double x = vertsN[0];
        vertsN = RotateUtil.yRotate(Math.toRadians(angle), vertsN);
        verts1[i * 3 + 0] = (float) vertsN[0];
        verts1[i * 3 + 1] = (float) vertsN[1];
        verts1[i * 3 + 2] = (float) vertsN[2];
      }
      labelNameModelList.add(verts1);
      for (int i = 0; i < VERTS; i++) {
        for (int j = 0; j < 3; j++) {
          mFNameVertexBuffer.put(2 * verts1[i * 3 + j]);
        }
      }
      for (int i = 0; i < VERTS; i++) {
        mNameIndexBuffer.put((short) i);
      }
      // 缓冲区数据重置
      mFNameVertexBuffer.position(0);
      mNameIndexBuffer.position(0);
      mFNameTexBuffer.position(0);
    }
  }

  /**
   * Fills the background buffers with one fixed quad (x ±1.49, y 4.0 to 5.2, z -10.55) that is
   * doubled on write and does not depend on any label input.
   */
  private void setLabelBackgroundData() {
    ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 3);
    vbb.order(ByteOrder.nativeOrder());
    mFBgVertexBuffer = vbb.asFloatBuffer();

    ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    mFBgTexBuffer = tbb.asFloatBuffer();
    mFBgTexBuffer.put(texCoord);

    ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
    ibb.order(ByteOrder.nativeOrder());
    mBgIndexBuffer = ibb.asShortBuffer();

    float[] verts = {
        -1.49f, 4.0f, -10.55f,
        -1.49f, 5.2f, -10.55f,
        1.49f, 4.0f, -10.55f,
        1.49f, 5.2f, -10.55f
    };

    for (int i = 0; i < VERTS; i++) {
      for (int j = 0; j < 3; j++) {
        mFBgVertexBuffer.put(2 * verts[i * 3 + j]);
      }
    }
    for (int i = 0; i < VERTS; i++) {
      mBgIndexBuffer.put((short) i);
    }
    mFBgVertexBuffer.position(0);
    mBgIndexBuffer.position(0);
    mFBgTexBuffer.position(0);
  }

  /**
   * Writes the same name-buffer fields that setLabelData fills, using a fixed quad at z -4.05; a
   * call replaces whatever those buffers held.
   */
  private void setLabelNameData() {

    ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 3); // ! 3 * 4 , 4:vert,3:xyz
    vbb.order(ByteOrder.nativeOrder());
    mFNameVertexBuffer = vbb.asFloatBuffer();

    ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    mFNameTexBuffer = tbb.asFloatBuffer();
    mFNameTexBuffer.put(texCoord);

    ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
    ibb.order(ByteOrder.nativeOrder());
    mNameIndexBuffer = ibb.asShortBuffer();

    float[] verts1 = {
        -0.39f, -1.2f, -4.05f,
        -0.39f, -0.4f, -4.05f,
        0.39f, -1.2f, -4.05f,
        0.39f, -0.4f, -4.05f
    };
    for (int i = 0; i < VERTS; i++) {
      for (int j = 0; j < 3; j++) {
        mFNameVertexBuffer.put(2 * verts1[i * 3 + j]);
      }
    }
    for (int i = 0; i < VERTS; i++) {
      mNameIndexBuffer.put((short) i);
    }
    // 缓冲区数据重置
    mFNameVertexBuffer.position(0);
    mNameIndexBuffer.position(0);
    mFNameTexBuffer.position(0);
  }

  /**
   * Creates one texture per picture quad, and every one is uploaded from the same mBitmap, so all
   * markers show that one image; the list order matches labelImageModelList for draw.
   */
  private void addLabelTexture() {
    for (int i = 0; i < labelImageModelList.size(); i++) {

      mGL.glDisable(GL10.GL_DITHER);
      mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
      mGL.glClearColor(0.5f, 0.5f, 0.5f, 1);
      mGL.glShadeModel(GL10.GL_SMOOTH);
      mGL.glEnable(GL10.GL_DEPTH_TEST);
      mGL.glEnable(GL10.GL_TEXTURE_2D);

      int[] tem = new int[1];
      mGL.glGenTextures(1, tem, 0);
      mTextureID = tem[0];
      labelImageModeTextureList.add(mTextureID);
      mGL.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
      // NEAREST when shrinking and LINEAR when enlarging; edges clamp so the border texels don't
      // wrap; REPLACE makes the texel colour, alpha included, replace the fragment colour.
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
      mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
      // Uploads level 0 only; no mipmaps are built, which the non-mipmap NEAREST minification
      // filter allows.
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
    }
  }

  /**
   * Creates a single texture from the 32×32 translucent bitmap of getBgBitmap and keeps its id in
   * mBgTextureID, not in a list.
   */
  private void addBgTexture() {
    mGL.glDisable(GL10.GL_DITHER);
    mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
    mGL.glClearColor(0.5f, 0.5f, 0.5f, 1);
    mGL.glShadeModel(GL10.GL_SMOOTH);
    mGL.glEnable(GL10.GL_DEPTH_TEST);
    mGL.glEnable(GL10.GL_TEXTURE_2D);

    int[] tem = new int[1];
    mGL.glGenTextures(1, tem, 0);
    mBgTextureID = tem[0];
    mGL.glBindTexture(GL10.GL_TEXTURE_2D, mBgTextureID);
    mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, getBgBitmap(), 0);
  }

  /**
   * One texture per entry of nameList, a null name included, since getNameBitmap replaces null
   * with a space; ids are appended in list order.
   */
  private void addLabelNameTexture(List<String> nameList) {

    for (int i = 0; i < nameList.size(); i++) {
      mGL.glDisable(GL10.GL_DITHER);
      mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
      mGL.glClearColor(0.5f, 0.5f, 0.5f, 1);
      mGL.glShadeModel(GL10.GL_SMOOTH);
      mGL.glEnable(GL10.GL_DEPTH_TEST);
      mGL.glEnable(GL10.GL_TEXTURE_2D);

      int[] tem = new int[1];
      mGL.glGenTextures(1, tem, 0);
      mNameTextureID = tem[0];
      labelNameTextureList.add(mNameTextureID);
      mGL.glBindTexture(GL10.GL_TEXTURE_2D, mNameTextureID);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
      mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, getNameBitmap(nameList.get(i)), 0);

    }
  }

  public void setBitmap(Bitmap bitmap) {
    mBitmap = bitmap;
  }

  /**
   * Two passes, pictures and then names, each with the depth test off so the markers draw over
   * what is already in the frame and blending on; each pass ends by turning depth testing back on
   * and blending off.
   */
  public void draw(GL10 gl) {

    // 图片
    gl.glPushMatrix();
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glEnable(GL10.GL_BLEND);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glFrontFace(GL10.GL_CCW);
    gl.glActiveTexture(GL10.GL_TEXTURE0);

    for (int i = 0; i < labelImageModelList.size(); i++) {
      // Direct buffers are allocated anew for every quad on every frame from the stored arrays,
      // because the field buffers hold only the last label.
      ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 3); // ! 3 * 4 , 4:vert,3:xyz
      vbb.order(ByteOrder.nativeOrder());
      FloatBuffer fVertexBuffer = vbb.asFloatBuffer();

      ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
      tbb.order(ByteOrder.nativeOrder());
      FloatBuffer fTexBuffer = tbb.asFloatBuffer();
      fTexBuffer.put(texCoord);

      ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
      ibb.order(ByteOrder.nativeOrder());
      ShortBuffer indexBuffer = ibb.asShortBuffer();

      for (int i1 = 0; i1 < VERTS; i1++) {
        for (int i2 = 0; i2 < 3; i2++) {
          // Same doubling as in setLabelData, so the stored half-size arrays come out at full
          // size.
          fVertexBuffer.put(2 * labelImageModelList.get(i)[i1 * 3 + i2]);
        }
      }
      for (int i1 = 0; i1 < VERTS; i1++) {
        indexBuffer.put((short) i1);
      }
      //复位指针
      fVertexBuffer.position(0);
      fTexBuffer.position(0);
      indexBuffer.position(0);

      // Both lists are filled from labelImageModelList in setLabel, so index i has a matching
      // texture id.
      gl.glBindTexture(GL10.GL_TEXTURE_2D, labelImageModeTextureList.get(i));

      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fVertexBuffer);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fTexBuffer);
      gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    }

    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glDisable(GL10.GL_BLEND);
    gl.glEnable(GL10.GL_DEPTH_TEST);
    gl.glPopMatrix();

    //名字
    gl.glPushMatrix();
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glEnable(GL10.GL_BLEND);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glFrontFace(GL10.GL_CCW);

    // Name models follow the angle count while name textures follow the nameList count, so taking
    // the smaller size keeps both get(i) calls in range.
    for (int i = 0; i < Math.min(labelNameModelList.size(), labelNameTextureList.size()); i++) {
      ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 3);
      vbb.order(ByteOrder.nativeOrder());
      FloatBuffer fNameVertexBuffer = vbb.asFloatBuffer();
      for (int i1 = 0; i1 < VERTS; i1++) {
        for (int i2 = 0; i2 < 3; i2++) {
          fNameVertexBuffer.put(2 * labelNameModelList.get(i)[i1 * 3 + i2]);
        }
      }
      fNameVertexBuffer.position(0);

      gl.glActiveTexture(GL10.GL_TEXTURE0);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, labelNameTextureList.get(i));

      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fNameVertexBuffer);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      // Shared field buffers serve every name quad because their coordinate and index contents are
      // the same for each label; setLabelData left their positions at 0, which glDrawElements
      // needs to read from the start.
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mFNameTexBuffer);
      gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS, GL10.GL_UNSIGNED_SHORT, mNameIndexBuffer);
    }
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glDisable(GL10.GL_BLEND);
    gl.glEnable(GL10.GL_DEPTH_TEST);
    gl.glPopMatrix();

  }

  /**
   * A 32×32 bitmap filled with one colour at alpha 89 of 255; the save/restore pair that follows
   * has no net effect.
   */
  private Bitmap getBgBitmap() {
    int h = 32;
    int w = 32;

    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

    Canvas canvasTemp = new Canvas(bmp);
    canvasTemp.drawARGB(89, 245, 255, 250);
    canvasTemp.save(Canvas.ALL_SAVE_FLAG);
    canvasTemp.restore();
    return bmp;
  }

  /**
   * 根据传入的文本生成Bitmap
   *
   * @return Bitmap
   */
  private Bitmap getNameBitmap(String text) {

    // Mapping null to a single space keeps the width computation at one character instead of
    // failing on length().
    if (text == null) {
      text = " ";
    }
    int size = text.length();
    int textSize = 64;
    TextPaint textPaint = new TextPaint();
    Typeface font = Typeface.create("宋体", Typeface.BOLD);
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(font);
    textPaint.setTextSize(textSize);
    textPaint.setAlpha(234);
    textPaint.setAntiAlias(true);
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    int wordwidth = (int) Math.ceil(fm.descent - fm.top);
    // The bitmap reserves 64 px per character; "Hall" gives 256, already a power of two, while
    // five characters give 320, which is rounded up to 512.
    int w = size * textSize;
    int h = textSize;
    int powerTwowidth = nextPowerOfTwo(w);
    // 64 is already a power of two, so the height stays 64.
    h = nextPowerOfTwo(h);
    Bitmap bmp = Bitmap.createBitmap(powerTwowidth, h, Bitmap.Config.ARGB_8888);
    Canvas canvasTemp = new Canvas(bmp);
    // Dark translucent background at alpha 144, so the white text stands out.
    canvasTemp.drawARGB(144, 48, 48, 48);
    // Centres the reserved text area in the rounded width: for 320 → 512 the left offset is (512 -
    // 320) / 2 = 96; 52 is the text baseline, inside the 64 px height.
    int x = (powerTwowidth - w) / 2;
    canvasTemp.drawText(text, x, 52, textPaint);
    canvasTemp.save(Canvas.ALL_SAVE_FLAG);
    canvasTemp.restore();
    return bmp;
  }

  /**
   * 根据数字参数得到 2 的幂数字 如：传入 500->512 ;513->1024
   */
  private int nextPowerOfTwo(int width) {
    // Powers of two, 1 included, are returned unchanged; otherwise n counts up from 1 until 2^n ≥
    // width, so 320 fails at n = 8 (256) and stops at n = 9 (512), while 0 or any negative width
    // returns 2.
    if (!isPowerOfTwo(width)) {
      boolean yes = true;
      int n = 0;
      while (yes) {
        n++;
        if (Math.pow(2, n) >= width) {
          width = (int) Math.pow(2, n);
          yes = false;
          break;
        }
      }
    }
    return width;
  }

  /**
   * 判断参数是否为 2 的幂数字
   */
  private boolean isPowerOfTwo(int dem) {
    // Subtraction binds tighter than &, so this is (dem - 1) & dem, which clears the lowest set
    // bit and is zero only when one bit was set: 64 gives 63 & 64 = 0, and 96 gives 95 & 96 = 64.
    return dem != 0 && (dem - 1 & dem) == 0;
  }


}
