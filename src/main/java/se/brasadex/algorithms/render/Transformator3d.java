/*
 * Projects 3D points onto a plane through a look-at camera and a perspective divide. Callers set
 * position, target and size, call prepare to build the camera matrix, then call transform, which
 * keeps using that matrix until prepare runs again. Matrices are 12 floats, three row-major rows
 * of four, with the translation in entries 3, 7 and 11.
 */
package se.brasadex.algorithms.render;

class Transformator3d {
    private static final int MATRIX_SIZE = 12;
    private static final int X = 0;
    private static final int Y = 1;
    private static final int Z = 2;
    private static final int TX = 3;
    private static final int TY = 7;
    private static final int TZ = 11;

    public Transformator3d() {
        // Default camera setup.
        camera_target[X] = 0;
        camera_target[Y] = 0;
        camera_target[Z] = 0;
        camera_position[X] = 2;
        camera_position[Y] = 2;
        camera_position[Z] = 2;
    }

    /**
     * Returns the internal array itself, so writing into it moves the camera; target() does the
     * same.
     */
    public float[] position() {
        return camera_position;
    }

    public void position(float[] position) {
        camera_position[X] = position[X];
        camera_position[Y] = position[Y];
        camera_position[Z] = position[Z];
    }

    public float[] target() {
        return camera_target;
    }

    public void target(float[] target) {
        camera_target[X] = target[X];
        camera_target[Y] = target[Y];
        camera_target[Z] = target[Z];
    }

    public void size(float size) {
        this.size = size;
    }

    public void prepare() {
        float[] z_axis = new float[3];
        float[] x_axis = new float[3];
        float[] y_axis = new float[3];
        float[] up = new float[] {
                0, 1, 0 };

        // Forward = target - position; it must not be parallel to up (0, 1, 0), or x_axis is zero
        // and normalize gives NaN.
        z_axis[0] = camera_target[0] - camera_position[0];
        z_axis[1] = camera_target[1] - camera_position[1];
        z_axis[2] = camera_target[2] - camera_position[2];

        cross(z_axis, up, x_axis);
        cross(x_axis, z_axis, y_axis);

        normalize(z_axis);
        normalize(x_axis);
        normalize(y_axis);

        temp_matrix[0] = x_axis[X];
        temp_matrix[1] = x_axis[Y];
        temp_matrix[2] = x_axis[Z];
        temp_matrix[3] = 0;

        temp_matrix[4] = y_axis[X];
        temp_matrix[5] = y_axis[Y];
        temp_matrix[6] = y_axis[Z];
        temp_matrix[7] = 0;

        // The third row is -forward, so points in front of the camera get a negative depth.
        temp_matrix[8] = -z_axis[X];
        temp_matrix[9] = -z_axis[Y];
        temp_matrix[10] = -z_axis[Z];
        temp_matrix[11] = 0;

        // i = 0, 5, 10 sets the diagonal to 1, making a pure translation by -position.
        for (int i = 0; i < TZ; i += 5) {
            camera_translation[i] = 1F;
        }

        camera_translation[TX] = -camera_position[X];
        camera_translation[TY] = -camera_position[Y];
        camera_translation[TZ] = -camera_position[Z];

        // camera_matrix = rotation · translation: a point is shifted by -position, then turned
        // into camera axes.
        mul(temp_matrix, camera_translation, camera_matrix);
    }

    public void transform(final float[][] source, float[][] result) {
        for (int i = 0; i < source.length; i++) {
            // result must be at least as long as source; missing rows are allocated and existing
            // ones overwritten.
            if (result[i] == null) {
                result[i] = new float[3];
            }

            float[] t = result[i];

            t[0] = camera_matrix[0] * source[i][0]
                    + camera_matrix[1] * source[i][1]
                    + camera_matrix[2] * source[i][2] + camera_matrix[3];
            t[1] = camera_matrix[4] * source[i][0]
                    + camera_matrix[5] * source[i][1]
                    + camera_matrix[6] * source[i][2] + camera_matrix[7];
            t[2] = camera_matrix[8] * source[i][0]
                    + camera_matrix[9] * source[i][1]
                    + camera_matrix[10] * source[i][2] + camera_matrix[11];

            // Divide by the depth kept in t[2]; it is negative in front, so both signs flip and on
            // a y-down canvas world-up points up.
            t[0] = (t[0] * 1.0F / t[2] + 0.5F) * size;
            t[1] = (t[1] * 1.0F / t[2] + 0.5F) * size;
        }
    }

    public static void matrix(float[] result, float degrees_x, float degrees_y,
            float degrees_z) {
        // Angles go straight to Math.cos and Math.sin and are read in radians; result = mx · my ·
        // mz.
        float[] mx = new float[] {
                1,
                0,
                0,
                0,
                0,
                (float) Math.cos(degrees_x),
                -(float) Math.sin(degrees_x),
                0,
                0,
                (float) Math.sin(degrees_x),
                (float) Math.cos(degrees_x),
                0, };

        float[] my = new float[] {
                (float) Math.cos(degrees_y),
                0,
                (float) Math.sin(degrees_y),
                0,
                0,
                1,
                0,
                0,
                -(float) Math.sin(degrees_y),
                0,
                (float) Math.cos(degrees_y),
                0, };

        float[] mz = new float[] {
                (float) Math.cos(degrees_z),
                -(float) Math.sin(degrees_z),
                0,
                0,
                (float) Math.sin(degrees_z),
                (float) Math.cos(degrees_z),
                0,
                0,
                0,
                0,
                1,
                0, };

        float[] temp = new float[12];

        mul(mx, my, temp);
        mul(temp, mz, result);
    }

    private static void normalize(float[] V) {
        float norm = 1.0F / (float) Math.sqrt(V[0] * V[0] + V[1] * V[1]
                + V[2] * V[2]);
        V[0] *= norm;
        V[1] *= norm;
        V[2] *= norm;
    }

    private static void mul(float[] A, float[] B, float[] C) {
        // C = A · B over three rows of four; every A passed in this class has zero entries 3, 7
        // and 11, and C must not be A or B.
        for (int i = 0; i < MATRIX_SIZE; i += 4) {
            for (int j = 0; j < 4; j++) {
                C[i + j] = A[i + 0] * B[j + 0] + A[i + 1] * B[j + 4] + A[i + 2]
                        * B[j + 8] + A[i + 3];
            }
        }
    }

    private static void cross(float[] A, float[] B, float[] C) {
        // C must differ from A and B, since later lines read components earlier ones may have
        // written.
        C[X] = A[Y] * B[Z] - A[Z] * B[Y];
        C[Y] = A[Z] * B[X] - A[X] * B[Z];
        C[Z] = A[X] * B[Y] - A[Y] * B[X];
    }

    private final float[] temp_matrix = new float[12];
    private final float[] camera_translation = new float[12];
    private final float[] camera_matrix = new float[12];
    private final float[] camera_position = new float[3];
    private final float[] camera_target = new float[3];

    /**
     * Applied after the divide; it stays 0 until size() is called.
     */
    private float size;
}
