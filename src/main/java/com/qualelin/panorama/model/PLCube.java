/*
 * Draws a cube panorama with OpenGL ES 1.0 fixed-function calls. Six base quads each carry one
 * texture. Up to four tile quads per face are added as tile bitmaps arrive, and a blended logo
 * quad is drawn on top. Bitmaps go into a TextureCache under string keys, and the GL texture ids
 * it returns are stored in per-face int arrays. Each tile slot also gets a show flag, which
 * internalRender reads each frame. initialize must supply the cache, and initializeValues must
 * build the vertex buffers and reset the flags, before any texture call or render.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;

import com.qualelin.panorama.opengl.PanoramaImageKey;
import com.qualelin.panorama.opengl.TextureCache;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cube-shaped scene element whose faces are drawn from cached textures. The lock and GL handle it
 * uses come from PLSceneElement.
 */
public class PLCube extends PLSceneElement {
    /**
     * Tile texture ids for one face, indexed by the tile column 0..3 passed to addTileTexture. A
     * slot is drawn only while the matching FaceN_Show entry is true.
     */
    int[]                face1_tex          = new int[4];
    int[]                face2_tex          = new int[4];
    int[]                face3_tex          = new int[4];
    int[]                face4_tex          = new int[4];
    int[]                face5_tex          = new int[4];
    int[]                face6_tex          = new int[4];
    /**
     * Base texture id per base quad, filled by setZeroTextrue in mFaceIndex order and drawn every
     * frame before the tiles.
     */
    int[]                tmp_tex            = new int[6];

    private int[][]      trueMapLogotextureId    = new int[1][1];
    /**
     * Logo texture id, read by internalRender at [0][0]. It is set to 0 by removeTileTextures, and
     * binding id 0 selects the default texture.
     */
    private int[][]      trueMapLogoToptextureId = new int[1][1];

    int[]                trueMapLog_tex     = new int[4];
    private Integer      divs;

    /**
     * Logo image uploaded by setZeroTextrue. setTrueMapLogo has to run first or the cache receives
     * null.
     */
    private Bitmap       mTrueMapLogoBitmap;

    /**
     * Show flags per tile slot. Boxed Booleans start as null, so initializeValues must set them to
     * false before internalRender unboxes them.
     */
    Boolean[]            Face1_Show         = new Boolean[4];
    Boolean[]            Face2_Show         = new Boolean[4];
    Boolean[]            Face3_Show         = new Boolean[4];
    Boolean[]            Face4_Show         = new Boolean[4];
    Boolean[]            Face5_Show         = new Boolean[4];
    Boolean[]            Face6_Show         = new Boolean[4];
    private boolean      mIsDollyZoom       = false;
    /**
     * Cache supplied by initialize. Every texture method dereferences it, so it must be set before
     * any of them runs.
     */
    private TextureCache mTextureCache;

    /**
     * Maps base-quad slot i to a source bitmap index. It is a permutation of 0..5, so slot 0 takes
     * bmp[3] and slot 2 takes bmp[0]. Each of the six cache keys
     * "streetview_zero_0".."streetview_zero_5" is produced exactly once, which is the same set
     * removeZeroTextures deletes.
     */
    private int[]        mFaceIndex         = {
                                                    3, 1, 0, 2, 4, 5
                                            };

    public PLCube(PLTexture bitmapTexture) {
        super(bitmapTexture);
    }

    public PLCube() {

    }

    /**
     * Returns a plain new cube with no texture, identical to the no-argument constructor.
     */
    public static PLCube sphere() {
        return new PLCube();
    }

    public void setTrueMapLogo(Bitmap bm) {
        mTrueMapLogoBitmap = bm;
    }

    /**
     * Stores the texture cache; this must happen before any add, set or remove call that touches
     * textures.
     */
    @SuppressWarnings("unused")
    public void initialize(TextureCache textureCache) {
        mTextureCache = textureCache;
    }

    /**
     * When true, internalRender skips the logo overlay pass.
     */
    public void setIsDollyZoom(boolean isDollyZoom) {
        mIsDollyZoom = isDollyZoom;
    }

    /**
     * Uploads the six base textures and the logo, and fills tmp_tex and the logo id. Nothing
     * happens until a GL handle exists, and bmp must hold at least six entries.
     */
    public void setZeroTextrue(Bitmap[] bmp) {
        if (mGl == null || bmp == null)
            return;

        for (int i = 0; i < 6; i++) {
            String name = "streetview_zero_" + mFaceIndex[i];
            Bitmap bitmap = bmp[mFaceIndex[i]];
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            // An image is inserted only when its key is absent. A second call with new bitmaps
            // reuses the textures already cached under these names until removeZeroTextures clears
            // them.
            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            tmp_tex[i] = mTextureCache.getTextureId(panoramaImageKey);
        }
        {
            // The logo is uploaded with the base textures and uses the same insert-if-absent rule.
            String name = "streetview_truemap_logo";
            Bitmap bitmap = mTrueMapLogoBitmap;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            trueMapLogoToptextureId[0][0] = mTextureCache.getTextureId(panoramaImageKey);

        }
    }

    /**
     * Deletes the six base textures by key and zeroes their ids. It returns early without a GL
     * handle, matching setZeroTextrue.
     */
    public void removeZeroTextures() {
        if (mGl == null)
            return;
        for (int i = 0; i < 6; i++) {
            String name = "streetview_zero_" + i;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);
            mTextureCache.remove(panoramaImageKey);
            tmp_tex[i] = 0;
        }
    }

    /**
     * Runs under the shared lock so the tile keys and show flags are cleared together. It deletes
     * all 24 tile keys and the logo texture. The faceN_tex ids are left in place but go unused
     * because every show flag becomes false.
     */
    public void removeTileTextures() {
        synchronized (lock) {
            if (mGl == null)
                return;
            for (int j = 0; j < 4; j++) {
                for (int i = 0; i < 6; i++) {
                    // tile keys are numbered by face 1..6
                    String name = "streetview_" + (i + 1) + "_" + j;
                    PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);
                    mTextureCache.remove(panoramaImageKey);
                }
                Face1_Show[j] = false;
                Face2_Show[j] = false;
                Face3_Show[j] = false;
                Face4_Show[j] = false;
                Face5_Show[j] = false;
                Face6_Show[j] = false;
            }

            String name = "streetview_truemap_logo";
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);
            mTextureCache.remove(panoramaImageKey);
            trueMapLogoToptextureId[0][0] = 0;
        }
    }

    /**
     * Builds direct float buffers from the PLCubeDataModel arrays for the logo, the base quads and
     * every tile quad, then resets all show flags. The buffers live in PLCubeDataModel, so each
     * cube initialised this way writes to the same storage.
     */
    @Override
    public void initializeValues() {
        super.initializeValues();
        PLCubeDataModel.cubeTrueMapBuff[0] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.trueMapLogoModel);
        PLCubeDataModel.texTrueMapBuff[0] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.trueMapLogoTex);
        PLCubeDataModel.cubeTrueMapTopBuff[0] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.trueMapLogoModelTop);
        PLCubeDataModel.texTrueMapTopBuff[0] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.trueMapLogoTopTex);

        // Each base quad i gets both a vertex buffer and its own texture-coordinate buffer. Tile
        // quads below share one texture-coordinate buffer per face.
        for (int i = 0; i < PLCubeDataModel.box.length; i++) {
            PLCubeDataModel.cubeBuff[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.box[i]);
            PLCubeDataModel.texBuff[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoords[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face1.length; i++) {
            PLCubeDataModel.cubeBuffFace1[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face1[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face2.length; i++) {
            PLCubeDataModel.cubeBuffFace2[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face2[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face3.length; i++) {
            PLCubeDataModel.cubeBuffFace3[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face3[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face4.length; i++) {
            PLCubeDataModel.cubeBuffFace4[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face4[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face5.length; i++) {
            PLCubeDataModel.cubeBuffFace5[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face5[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face6.length; i++) {
            PLCubeDataModel.cubeBuffFace6[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face6[i]);
        }

        PLCubeDataModel.texBuffFace1 = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoordsFace1);
        PLCubeDataModel.texBuffFace2 = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoordsFace2);
        PLCubeDataModel.texBuffFace3 = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoordsFace3);
        PLCubeDataModel.texBuffFace4 = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoordsFace4);
        PLCubeDataModel.texBuffFace5 = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoordsFace5);
        PLCubeDataModel.texBuffFace6 = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.texCoordsFace6);
        // This is the only place the show flags first receive non-null values.
        for (int i = 0; i < 4; i++) {
            Face1_Show[i] = false;
            Face2_Show[i] = false;
            Face3_Show[i] = false;
            Face4_Show[i] = false;
            Face5_Show[i] = false;
            Face6_Show[i] = false;
        }
    }

    /**
     * Uploads one tile and marks it visible. Row picks the face and col picks the tile slot 0..3.
     * The bitmap is recycled on every path, including rejection, so callers hand it over and must
     * not reuse it.
     */
    public void addTileTexture(Bitmap bmp, int row, int col) {
        // Out-of-range input is dropped, for example row 6 or col 4. bmp must be non-null because
        // it is recycled here.
        if (row < 0 || row > 5 || col < 0 || col >= 4) {
            bmp.recycle();
            return;
        }

        // Rows map to face numbers as 0→1, 1→3, 2→4, 3→2, 4→5 and 5→6. For example, row 3, col 2
        // uses key "streetview_2_2", stores the id in face2_tex[2] and sets Face2_Show[2].
        if (row == 0) {
            String name = "streetview_1_" + col;
            Bitmap bitmap = bmp;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            // An existing key keeps its old texture, so a repeated tile bitmap is simply recycled.
            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            face1_tex[col] = mTextureCache.getTextureId(panoramaImageKey);
            Face1_Show[col] = true;

        } else if (row == 1) {
            String name = "streetview_3_" + col;
            Bitmap bitmap = bmp;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            face3_tex[col] = mTextureCache.getTextureId(panoramaImageKey);
            Face3_Show[col] = true;
        } else if (row == 2) {
            String name = "streetview_4_" + col;
            Bitmap bitmap = bmp;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            face4_tex[col] = mTextureCache.getTextureId(panoramaImageKey);
            Face4_Show[col] = true;
        } else if (row == 3) {
            String name = "streetview_2_" + col;
            Bitmap bitmap = bmp;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            face2_tex[col] = mTextureCache.getTextureId(panoramaImageKey);
            Face2_Show[col] = true;
        } else if (row == 4) {
            String name = "streetview_5_" + col;
            Bitmap bitmap = bmp;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            face5_tex[col] = mTextureCache.getTextureId(panoramaImageKey);
            Face5_Show[col] = true;
        } else if (row == 5) {
            String name = "streetview_6_" + col;
            Bitmap bitmap = bmp;
            PanoramaImageKey panoramaImageKey = new PanoramaImageKey(name);

            if (mTextureCache.get(panoramaImageKey) == null) {
                mTextureCache.insertImage(panoramaImageKey, bitmap);
            }
            face6_tex[col] = mTextureCache.getTextureId(panoramaImageKey);
            Face6_Show[col] = true;
        }
        // Recycling follows the upload, so the cache must be done with the pixels by the time
        // insertImage returns.
        bmp.recycle();
    }

    /**
     * Draws one frame. mGl must already be set, and initializeValues must have run so the
     * texture-coordinate buffers and show flags exist.
     */
    public void internalRender() {
        GL10 gl = mGl;

        // Vertex buffers are rebuilt from the model arrays on every frame, so changes to those
        // arrays appear on the next draw. Texture-coordinate buffers are not rebuilt here.
        for (int i = 0; i < PLCubeDataModel.box.length; i++) {
            PLCubeDataModel.cubeBuff[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.box[i]);
        }

        for (int i = 0; i < PLCubeDataModel.face1.length; i++) {
            PLCubeDataModel.cubeBuffFace1[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face1[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face2.length; i++) {
            PLCubeDataModel.cubeBuffFace2[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face2[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face3.length; i++) {
            PLCubeDataModel.cubeBuffFace3[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face3[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face4.length; i++) {
            PLCubeDataModel.cubeBuffFace4[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face4[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face5.length; i++) {
            PLCubeDataModel.cubeBuffFace5[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face5[i]);
        }
        for (int i = 0; i < PLCubeDataModel.face6.length; i++) {
            PLCubeDataModel.cubeBuffFace6[i] = PLCubeDataModel.makeFloatBuffer(PLCubeDataModel.face6[i]);
        }

        // The push and pop pair brackets the cube draw so the caller's matrix is restored
        // afterwards.
        gl.glPushMatrix();
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Each base quad is a four-vertex triangle strip: three floats per vertex position and two
        // per texture coordinate.
        for (int i = 0; i < 6; i++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, tmp_tex[i]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuff[i]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuff[i]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }

        // Tile quads are drawn after the base quads. Only slots whose flag is set are drawn, so a
        // tile not yet loaded leaves just its base quad.
        for (int i = 0; i < 4; i++) {
            if (Face1_Show[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, face1_tex[i]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuffFace1[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuffFace1);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Face2_Show[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, face2_tex[i]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuffFace2[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuffFace2);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            }
        }
        for (int i = 0; i < 4; i++) {
            if (Face3_Show[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, face3_tex[i]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuffFace3[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuffFace3);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Face4_Show[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, face4_tex[i]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuffFace4[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuffFace4);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Face5_Show[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, face5_tex[i]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuffFace5[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuffFace5);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Face6_Show[i]) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, face6_tex[i]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeBuffFace6[i]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texBuffFace6);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        // Turns off the client arrays and texturing enabled above, so later draws start from a
        // known state.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glPopMatrix();

        // The logo pass gets its own push and pop and its own state setup.
        if (!mIsDollyZoom) {
            {
                gl.glPushMatrix();
                gl.glShadeModel(GL10.GL_SMOOTH);
                gl.glEnable(GL10.GL_TEXTURE_2D);
                // Standard alpha blending, so transparent logo pixels let the cube show through.
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                // Depth testing is off while the logo is drawn, so it appears regardless of the
                // cube's depth. It is switched back on at the end of this block.
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                int indexTop = 0;

                // Binds the logo id from setZeroTextrue. After removeTileTextures this is 0, which
                // binds the default texture.
                gl.glBindTexture(GL10.GL_TEXTURE_2D, trueMapLogoToptextureId[0][0]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PLCubeDataModel.cubeTrueMapTopBuff[indexTop]);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLCubeDataModel.texTrueMapTopBuff[indexTop]);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
                gl.glDisable(GL10.GL_TEXTURE_2D);
                gl.glDisable(GL10.GL_BLEND);
                // Depth testing is left enabled after the pass.
                gl.glEnable(GL10.GL_DEPTH_TEST);

                gl.glPopMatrix();
            }
        }
    }
}
