Placeholder mod file 4: stands in for the morph pack of item 4.
