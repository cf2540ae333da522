/*
 * Pairs a timestamp with an SHLocation as one marker of a ride upload.
 */
package bike.smarthalo.app.models;

public class RideUploadLocation {
  long timestamp;
  SHLocation coords;
}
