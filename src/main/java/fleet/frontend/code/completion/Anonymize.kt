/*
 * Turns ids into Longs: the first eight bytes of a SHA-256 digest, read big-endian.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID
import fleet.util.UID
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Logs hold hashes, not the store's sequential ids.
 */
fun anonymize(eid: EID): Long = hashToLong("eid:$eid")

/**
 * Hashes the UID's id text as it is, without the "eid:" prefix.
 */
fun UID.boilDownToLong(): Long = hashToLong(id)

private fun hashToLong(text: String): Long =
  ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(text.toByteArray())).long
