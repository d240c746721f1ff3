# Stand-in for the media server: serves this folder where media_base and thumbnail_base point.
exec python3 -m http.server 8642 -b 127.0.0.1 -d "$(dirname "$0")"
