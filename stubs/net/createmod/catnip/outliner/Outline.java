// Stand-in for Catnip's net.createmod.catnip.outliner.Outline, written for this project; not the library's code.
package net.createmod.catnip.outliner;

import com.simibubi.create.AllSpecialTextures;

public abstract class Outline {
    protected final OutlineParams params = new OutlineParams();

    public OutlineParams getParams() {
        return params;
    }

    /** How an outline is drawn; only stored. */
    public static class OutlineParams {
        public int color;
        public float lineWidth;
        public AllSpecialTextures faceTexture, highlightedFaceTexture;

        public OutlineParams colored(int color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            this.lineWidth = width;
            return this;
        }

        public OutlineParams withFaceTextures(AllSpecialTextures texture, AllSpecialTextures highlighted) {
            this.faceTexture = texture;
            this.highlightedFaceTexture = highlighted;
            return this;
        }

        public OutlineParams clearTextures() {
            return withFaceTextures(null, null);
        }
    }
}
