/* Native side of com.belterix.jni.Speex: narrowband Speex (8 kHz, 160-sample frames) over libspeex. */
#include <jni.h>
#include <speex/speex.h>

static int codec_open = 0;
static SpeexBits ebits, dbits;
static void *enc_state, *dec_state;
static int frame_size;

JNIEXPORT jint JNICALL Java_com_belterix_jni_Speex_open(JNIEnv *env, jclass cls, jint compression)
{
	int quality = compression;
	if (codec_open++ != 0)
		return 0;
	speex_bits_init(&ebits);
	speex_bits_init(&dbits);
	enc_state = speex_encoder_init(&speex_nb_mode);
	dec_state = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &frame_size);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belterix_jni_Speex_getFrameSize(JNIEnv *env, jclass cls)
{
	return codec_open ? frame_size : 0;
}

/* Encodes whole frames of lin[offset..offset+size); returns the encoded byte count. */
JNIEXPORT jint JNICALL Java_com_belterix_jni_Speex_encode(JNIEnv *env, jclass cls,
		jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
	jshort buffer[frame_size];
	jint out = 0, cap, i;
	if (!codec_open)
		return 0;
	cap = (*env)->GetArrayLength(env, encoded);
	for (i = 0; i + frame_size <= size; i += frame_size) {
		char bytes[200];
		int n;
		(*env)->GetShortArrayRegion(env, lin, offset + i, frame_size, buffer);
		speex_bits_reset(&ebits);
		speex_encode_int(enc_state, buffer, &ebits);
		n = speex_bits_write(&ebits, bytes, sizeof(bytes));
		if (out + n > cap)
			break;
		(*env)->SetByteArrayRegion(env, encoded, out, n, (jbyte *) bytes);
		out += n;
	}
	return out;
}

/* Decodes the frames in encoded[0..size); returns the sample count written to lin. */
JNIEXPORT jint JNICALL Java_com_belterix_jni_Speex_decode(JNIEnv *env, jclass cls,
		jbyteArray encoded, jshortArray lin, jint size)
{
	jbyte buffer[size > 0 ? size : 1];
	jshort output[frame_size];
	jint out = 0, cap;
	if (!codec_open || size <= 0)
		return 0;
	cap = (*env)->GetArrayLength(env, lin);
	(*env)->GetByteArrayRegion(env, encoded, 0, size, buffer);
	speex_bits_read_from(&dbits, (char *) buffer, size);
	while (out + frame_size <= cap && speex_bits_remaining(&dbits) > 0
			&& speex_decode_int(dec_state, &dbits, output) == 0) {
		(*env)->SetShortArrayRegion(env, lin, out, frame_size, output);
		out += frame_size;
	}
	return out;
}

JNIEXPORT void JNICALL Java_com_belterix_jni_Speex_close(JNIEnv *env, jclass cls)
{
	if (--codec_open != 0)
		return;
	speex_bits_destroy(&ebits);
	speex_bits_destroy(&dbits);
	speex_decoder_destroy(dec_state);
	speex_encoder_destroy(enc_state);
}
